package velrato.android.common.domain.cleaner.task.user

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.user.operation.DeleteUser
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Removes the user row, the user's preferences and every download time, so the next sign-in
 * starts from a full download.
 */
class UserCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var context: Context

    override suspend fun clean() {
        DeleteUser().execute().await()
        CommonSyncTimestampTracker.resetAll()
        USER_PREF_PREFIXES.forEach { VelratoAppBase.prefs.removeByPrefix(it) }
    }

    companion object {
        /** Preferences that belong to the signed-in user rather than to the device. */
        val USER_PREF_PREFIXES = listOf("profile.", "primary_club.", "selected_coach_client.", "member.", "coach.", "usersettings.")
    }
}
