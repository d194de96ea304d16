/*
 * Clears the whole food_portion table: delete runs with no where clause and no arguments.
 */
package velrato.android.common.domain.db.foodportion.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

internal class DeleteAllFoodPortions : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        return database.delete("food_portion", null, null)
    }
}
