/*
 * Inserts food portions one item at a time through the list transaction base, replacing any row
 * that conflicts.
 */
package velrato.android.common.domain.db.foodportion.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.model.foodportion.FoodPortionMapper
import javax.inject.Inject

internal class InsertFoodPortions protected constructor()
    : AsyncDatabaseListTransaction(null) {

    @Inject
    lateinit var mapper: FoodPortionMapper

    override fun insertItem(item: Any): Int {
        val foodPortion = item as FoodPortion
        // Reset before mapping so the stored row never carries a deletion timestamp.
        foodPortion.timestampDeleted = 0
        // A positive row id counts as one inserted item; -1 on failure counts as zero.
        return if (database.insertWithOnConflict("food_portion", null, mapper.map(foodPortion), SQLiteDatabase.CONFLICT_REPLACE) > 0) 1 else 0
    }
}
