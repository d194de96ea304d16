/*
 * Empties the food_definition table, the one FoodDefinitionDataMapper uses, in an async database
 * transaction.
 */
package velrato.android.common.domain.db.fooddefinition.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper

class DeleteAllFoodDefinitions : AsyncDatabaseTransaction() {

    override fun perform(): Int = database.delete(FoodDefinitionDataMapper.TABLE, null, null)
}
