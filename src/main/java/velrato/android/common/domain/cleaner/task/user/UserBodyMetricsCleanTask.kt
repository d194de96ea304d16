/*
 * Implements a RepoCleanTask for body metrics: clean() first executes DeleteAllBodyMetrics, then
 * calls resetTimestamp on the BODYMETRIC option of CommonSyncTimestampTracker.
 */
package velrato.android.common.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.operation.DeleteAllBodyMetrics
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class UserBodyMetricsCleanTask @Inject constructor(): RepoCleanTask() {

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    override suspend fun clean() {
        DeleteAllBodyMetrics().execute()
        // The tracker option is spelled BODYMETRIC, without the underscore used by the other
        // options.
        CommonSyncTimestampTracker.Options.BODYMETRIC.resetTimestamp()
    }
}
