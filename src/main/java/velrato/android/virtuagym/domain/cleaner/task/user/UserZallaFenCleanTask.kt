package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

/**
 * Forgets the user's paired ZallaFen devices and their last sync times.
 */
class UserZallaFenCleanTask @Inject constructor() : RepoCleanTask() {

    override suspend fun clean() {
        VelratoAppBase.prefs.removeByPrefix(ZALLA_FEN_PREF_PREFIX)
    }

    companion object {
        const val ZALLA_FEN_PREF_PREFIX = "device.neo_health"
    }
}
