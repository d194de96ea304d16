package velrato.android.common.domain.cleaner

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.logging.Logger

/**
 * Removes what the app stored for the signed-in user, e.g. on logout or when another account
 * signs in. Every task runs; a failing one is logged and does not stop the others.
 */
abstract class Cleaner {

    /** The clean tasks of the app, in the order they run. */
    protected abstract fun cleanTasks(): List<RepoCleanTask>

    suspend fun clean() {
        for (task in cleanTasks()) {
            try {
                task.clean()
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }
}
