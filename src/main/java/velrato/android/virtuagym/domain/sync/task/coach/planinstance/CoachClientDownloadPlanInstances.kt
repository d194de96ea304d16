package velrato.android.virtuagym.domain.sync.task.coach.planinstance

import velrato.android.activity_core.domain.sync.planinstance.DownloadPlanInstances
import velrato.android.coaching.domain.api.client.requester.CoachClientPlanInstanceRequester
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Downloads the selected client's data with the coach requester.
 */
class CoachClientDownloadPlanInstances @Inject constructor() : DownloadPlanInstances() {

    @Inject
    lateinit var coachRequester: CoachClientPlanInstanceRequester

    /** The user id of the selected client; set by the task. */
    var clientUserId: Long? = null

    override suspend fun run() {
        val userId = clientUserId ?: return
        dataMapper.replaceSynced(coachRequester.getPlanInstances(userId).await()).await()
    }
}
