package velrato.android.common.domain.db.foodplan.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodplan.FoodPlanRepository
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper

/**
 * Stores downloaded plans; a plan the device already holds (same server id) is replaced by the
 * downloaded one.
 */
class InsertFoodPlans(private val foodPlans: List<FoodPlan>) : AsyncDatabaseTransaction() {

    private val mapper = FoodPlanMapper()

    override fun perform(): Int =
        foodPlans.count { foodPlan ->
            if (foodPlan.serverId > 0) {
                database.delete(FoodPlanRepository.TABLE, whereClause("id", foodPlan.serverId), whereArgs(foodPlan.serverId))
            }
            database.insert(FoodPlanRepository.TABLE, null, mapper.toContentValues(foodPlan)) != -1L
        }
}
