package velrato.android.common.domain.db.foodplan.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodplan.FoodPlanRepository
import velrato.android.common.domain.model.foodplan.FoodPlan

/** Marks a plan the server now has as no longer changed on the device. */
class MarkFoodPlanSynced(private val foodPlan: FoodPlan) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        val id = foodPlan.id ?: return 0
        foodPlan.isDirty = false
        val values = ContentValues().apply { put("dirty", 0) }
        return database.update(FoodPlanRepository.TABLE, values, whereClause("_id", id), whereArgs(id))
    }
}
