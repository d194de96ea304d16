/*
 * Posts each unsynced plan of the signed-in user, one at a time, and marks that plan synced right
 * after its own post is awaited.
 */
package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.db.foodplan.FoodPlanRepository
import velrato.android.common.domain.db.foodplan.operation.MarkFoodPlanSynced
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Sends the food plans made or changed here.
 */
class SendUnSyncedFoodPlans @Inject constructor() : SyncStep("unsynced food plans sent") {

    @Inject
    lateinit var requester: FoodPlanRequester

    @Inject
    lateinit var repository: FoodPlanRepository

    override suspend fun run() {
        for (foodPlan in repository.findUnsynced(VelratoAppBase.prefs.userId).await()) {
            requester.post(foodPlan).await()
            // Marked per plan, not at the end, so plans already sent keep their mark even if a
            // later post fails.
            MarkFoodPlanSynced(foodPlan).execute().await()
        }
    }
}
