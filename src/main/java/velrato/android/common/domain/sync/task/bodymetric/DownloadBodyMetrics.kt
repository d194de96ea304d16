/*
 * Downloads the body metrics changed since the time stored for BODYMETRIC, writes them, and then
 * moves that time forward.
 */
package velrato.android.common.domain.sync.task.bodymetric

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the measurements changed on the backend since the last download.
 */
open class DownloadBodyMetrics @Inject constructor() : SyncStep("body metrics downloaded") {

    @Inject
    lateinit var requester: BodyMetricRequester

    @Inject
    lateinit var dataMapper: BodyMetricDataMapper

    override suspend fun run() {
        // Taken before the request, so changes made while it runs fall after the stored time and
        // are fetched again next time.
        val syncStart = Timestamp.now().getSeconds()
        val bodyMetrics = requester.getBodyMetrics(Options.BODYMETRIC.getTimestamp()).await()
        dataMapper.insertAll(bodyMetrics).await()
        // Reached only after the insert succeeded; if the request or the insert throws, the old
        // time stays and the same range is asked for again.
        Options.BODYMETRIC.updateTimestamp(syncStart)
    }
}
