/*
 * Implements a RepoCleanTask that, when clean() is called, executes DeleteAllFoodPlans and then
 * resets the FOOD_PLAN option of CommonSyncTimestampTracker.
 */
package velrato.android.common.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.foodplan.operation.DeleteAllFoodPlans
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class FoodPlanCleanTask @Inject constructor(): RepoCleanTask() {

    override suspend fun clean() {
        DeleteAllFoodPlans().execute()
        CommonSyncTimestampTracker.Options.FOOD_PLAN.resetTimestamp()
    }

}
