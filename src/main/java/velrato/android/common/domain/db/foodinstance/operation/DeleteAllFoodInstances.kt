/*
 * Empties the food_instance table, the one FoodInstanceDataMapper uses, in an async database
 * transaction.
 */
package velrato.android.common.domain.db.foodinstance.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper

class DeleteAllFoodInstances : AsyncDatabaseTransaction() {

    override fun perform(): Int = database.delete(FoodInstanceDataMapper.TABLE, null, null)
}
