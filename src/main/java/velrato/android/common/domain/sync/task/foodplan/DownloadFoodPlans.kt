/*
 * Reads the plans changed since the stored FOOD_PLAN time, inserts them through InsertFoodPlans
 * and then records the time the run began.
 */
package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the food plans changed on the backend since the last download.
 */
open class DownloadFoodPlans @Inject constructor() : SyncStep("food plans downloaded") {

    @Inject
    lateinit var requester: FoodPlanRequester

    override suspend fun run() {
        // Taken before the request, so a plan changed while the download runs falls after this
        // time and is fetched again next run.
        val syncStart = Timestamp.now().getSeconds()
        val foodPlans = requester.getFoodPlans(Options.FOOD_PLAN.getTimestamp()).await()
        InsertFoodPlans(foodPlans).execute().await()
        Options.FOOD_PLAN.updateTimestamp(syncStart)
    }
}
