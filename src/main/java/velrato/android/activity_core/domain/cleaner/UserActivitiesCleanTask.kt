/*
 * Deletes the stored activities of all users, since deleteAll gets no user id, and then resets the
 * activity sync timestamp. The reset happens only after the delete has finished, because await
 * suspends until then.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.extensions.await
import javax.inject.Inject

class UserActivitiesCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var dataMapper: ActivityDataMapper

    override suspend fun clean() {
        dataMapper.deleteAll().await()
        CommonSyncTimestampTracker.Options.ACTIVITY.resetTimestamp()
    }
}
