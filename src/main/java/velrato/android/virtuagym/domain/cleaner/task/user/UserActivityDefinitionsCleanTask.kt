package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/**
 * The definitions the user made are stored with all others; forgetting their download time makes
 * the next sync fetch the next user's definitions in full.
 */
class UserActivityDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    override suspend fun clean() {
        CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION.resetTimestamp()
    }
}
