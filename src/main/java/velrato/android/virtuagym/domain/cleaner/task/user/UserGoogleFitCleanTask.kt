/*
 * Removes the Google Fit state from the shared prefs by key prefix.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

/**
 * Forgets the Google Fit connection state of the user.
 */
class UserGoogleFitCleanTask @Inject constructor() : RepoCleanTask() {

    override suspend fun clean() {
        // Only prefs are removed here; nothing in the database is touched.
        VelratoAppBase.prefs.removeByPrefix(GOOGLE_FIT_PREF_PREFIX)
    }

    companion object {
        const val GOOGLE_FIT_PREF_PREFIX = "google_fit."
    }
}
