package velrato.android.common.domain.sync.task.bodymetric

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Tells the backend about the measurements deleted here, then removes their rows.
 */
class SendDeletedBodyMetrics @Inject constructor() : SyncStep("deleted body metrics synced") {

    @Inject
    lateinit var repository: BodyMetricRepository

    @Inject
    lateinit var requester: BodyMetricRequester

    @Inject
    lateinit var dataMapper: BodyMetricDataMapper

    override suspend fun run() {
        for (bodyMetric in repository.findDeleted(VelratoAppBase.prefs.userId.toLong()).await()) {
            // A measurement that never reached the backend only has to go locally.
            if (bodyMetric.remoteId != null) {
                requester.delete(bodyMetric).await()
            }
            dataMapper.deletePermanently(bodyMetric).await()
        }
    }
}
