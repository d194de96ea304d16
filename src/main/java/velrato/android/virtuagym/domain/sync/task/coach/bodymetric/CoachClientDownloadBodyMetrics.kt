package velrato.android.virtuagym.domain.sync.task.coach.bodymetric

import velrato.android.coaching.domain.api.client.requester.CoachClientBodyMetricRequester
import velrato.android.common.domain.sync.task.bodymetric.DownloadBodyMetrics
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Downloads the selected client's data with the coach requester.
 */
class CoachClientDownloadBodyMetrics @Inject constructor() : DownloadBodyMetrics() {

    @Inject
    lateinit var coachRequester: CoachClientBodyMetricRequester

    /** The user id of the selected client; set by the task. */
    var clientUserId: Long? = null

    override suspend fun run() {
        val userId = clientUserId ?: return
        dataMapper.insertAll(coachRequester.getBodyMetrics(userId).await()).await()
    }
}
