/*
 * Reads and writes food_instance rows, converting them with FoodInstanceMapper. Inserts copy each
 * new row id into the object's id. findByInstanceIds looks rows up by their inst_id values using a
 * parameterised IN list.
 */
package velrato.android.common.domain.db.foodinstance

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper
import rx.Single
import javax.inject.Inject

class FoodInstanceDataMapper @Inject constructor() : DataMapper() {

    val foodInstanceMapper = FoodInstanceMapper()

    /**
     * Stores the instances, replacing rows with the same local id.
     */
    fun insert(foodInstances: List<FoodInstance>): Single<Int> = transaction { db ->
        foodInstances.count { foodInstance ->
            val rowId = db.insertWithOnConflict(TABLE, null, foodInstanceMapper.toContentValues(foodInstance), SQLiteDatabase.CONFLICT_REPLACE)
            // CONFLICT_REPLACE overwrites a row that clashes on a unique key. A -1 result leaves
            // the object's id unchanged and is not counted.
            if (rowId != -1L) {
                foodInstance.id = rowId
            }
            rowId != -1L
        }
    }

    /**
     * A direct pass-through to DataMapper.update on this table; a null where clause updates every
     * row.
     */
    fun update(values: ContentValues, whereClause: String?, whereArgs: Array<String>?): Single<Int> =
            update(TABLE, values, whereClause, whereArgs)

    /** The stored instances whose server ids are among [instanceIds]. */
    fun findByInstanceIds(instanceIds: List<Long>): Single<List<FoodInstance>> {
        // An empty id list returns an empty result without querying the database.
        if (instanceIds.isEmpty()) {
            return Single.just(emptyList())
        }
        return Single.fromCallable {
            // One placeholder per id: three ids give "?, ?, ?", each matched by createWhereArgs
            // over the same ids in the same order.
            val placeholders = instanceIds.joinToString(", ") { "?" }
            database.query(TABLE, null, "inst_id IN ($placeholders)", createWhereArgs(*instanceIds.toTypedArray()), null, null, null)
                .use { cursor -> MapCursorToEntitiesFunction.mapAll<FoodInstance>(cursor, foodInstanceMapper) }
        }
    }

    fun deleteAll(): Single<Int> = transaction { it.delete(TABLE, null, null) }

    companion object {
        const val TABLE = "food_instance"
    }
}
