/*
 * Empties the food_plan table, the one FoodPlanRepository reads, in an async database transaction.
 */
package velrato.android.common.domain.db.foodplan.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodplan.FoodPlanRepository

class DeleteAllFoodPlans : AsyncDatabaseTransaction() {

    override fun perform(): Int = database.delete(FoodPlanRepository.TABLE, null, null)
}
