/*
 * Records the server-side portion id on an existing food_portion row, matched by localId, and
 * stamps its edit time in seconds.
 */
package velrato.android.common.domain.db.foodportion.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.foodportion.FoodPortion

internal class SetRemoteId(val foodPortion: FoodPortion, val remotePortionId: Long) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        // A non-positive id is rejected without touching the database, reporting zero rows
        // updated.
        if (remotePortionId <= 0) {
            return 0
        }
        val values = ContentValues()
        values.put("portion_id", remotePortionId)
        values.put("timestamp_edit", Timestamp.now().getSeconds())
        return database.update(
                "food_portion",
                values,
                whereClause("_id", foodPortion.localId),
                whereArgs(foodPortion.localId))
    }
}
