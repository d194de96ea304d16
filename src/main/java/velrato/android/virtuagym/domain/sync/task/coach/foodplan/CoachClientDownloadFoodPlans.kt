package velrato.android.virtuagym.domain.sync.task.coach.foodplan

import velrato.android.coaching.domain.api.client.requester.CoachClientFoodPlanRequester
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans
import velrato.android.common.domain.sync.task.foodplan.DownloadFoodPlans
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Downloads the selected client's data with the coach requester.
 */
class CoachClientDownloadFoodPlans @Inject constructor() : DownloadFoodPlans() {

    @Inject
    lateinit var coachRequester: CoachClientFoodPlanRequester

    /** The user id of the selected client; set by the task. */
    var clientUserId: Long? = null

    override suspend fun run() {
        val userId = clientUserId ?: return
        InsertFoodPlans(coachRequester.getFoodPlans(userId).await()).execute().await()
    }
}
