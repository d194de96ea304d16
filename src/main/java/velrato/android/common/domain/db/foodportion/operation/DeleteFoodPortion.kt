/*
 * Deletes the single food_portion row whose _id matches the portion's localId and returns the row
 * count the database reports.
 */
package velrato.android.common.domain.db.foodportion.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.foodportion.FoodPortion

internal class DeleteFoodPortion(val foodPortion: FoodPortion) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        val localId = foodPortion.localId
        return database.delete(
                "food_portion",
                whereClause("_id", localId),
                whereArgs(localId))
    }
}
