package velrato.android.virtuagym.domain.access

import androidx.work.WorkManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import javax.inject.Inject

/** The fitness app's session: the account lives in the profile and member prefs, its data in the database. */
class FitnessSessionHandler @Inject constructor() : SessionHandler() {

    @Inject
    lateinit var cleaner: Cleaner

    /** Stops the pending syncs, forgets the account and removes what was stored for it. */
    override suspend fun logout() {
        WorkManager.getInstance(VelratoAppBase.instance).cancelAllWork()
        clearSession()
        cleaner.clean()
    }

    /** Forgets the account: its profile, membership, primary club, OAuth state and sync times. */
    override suspend fun clearSession() {
        VelratoAppBase.prefs.removeByPrefix("profile.")
        VelratoAppBase.prefs.removeByPrefix("member.")
        VelratoAppBase.clearPrimaryClub()
        VgOauthStatePrefsInteractor.getInstance(VelratoAppBase.instance).saveAuthState(null)
        VelratoAppBase.instance.clearLastSync("")
    }
}
