package velrato.android.common.domain.sync.task.bodymetric

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Sends the measurements added or changed here.
 */
class SendUnSyncedBodyMetrics @Inject constructor() : SyncStep("unsynced body metrics sent") {

    @Inject
    lateinit var repository: BodyMetricRepository

    @Inject
    lateinit var requester: BodyMetricRequester

    @Inject
    lateinit var dataMapper: BodyMetricDataMapper

    override suspend fun run() {
        for (bodyMetric in repository.findUnsynced(VelratoAppBase.prefs.userId.toLong()).await()) {
            val sent = requester.post(bodyMetric).await()
            bodyMetric.remoteId = sent.remoteId
            // Marked only after the send succeeded, so a failed send is tried again next run.
            dataMapper.markAsSynced(bodyMetric).await()
        }
    }
}
