/*
 * Reads food_portion rows into FoodPortion and writes them back through map; the class implements
 * only CursorMapper, so map belongs to no mapper interface. Edit times pass through Timestamp in
 * both directions, while the deleted time stays a raw number.
 */
package velrato.android.common.domain.model.foodportion

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps rows of the food_portion table to [FoodPortion]s and back. Times are stored in seconds.
 */
class FoodPortionMapper @Inject constructor() : Mapper(), Mapper.CursorMapper {

    /**
     * timestamp_edit is read with fromSeconds and written with getSeconds, so the two must stay
     * paired. timestamp_deleted is copied unconverted, with 0 meaning the portion is in use.
     */
    override fun fromCursor(cursor: Cursor): FoodPortion {
        return FoodPortion(
            localId = CursorHelper.getLong(cursor, "_id"),
            remoteId = CursorHelper.getLong(cursor, "portion_id"),
            foodId = CursorHelper.getString(cursor, "food_id"),
            localFoodId = CursorHelper.getLong(cursor, "local_food_id"),
            name = CursorHelper.getString(cursor, "name"),
            amount = CursorHelper.getDouble(cursor, "amount"),
            weight = CursorHelper.getDouble(cursor, "weight"),
            timestampEdit = Timestamp.fromSeconds(CursorHelper.getLong(cursor, "timestamp_edit")),
            timestampDeleted = CursorHelper.getLong(cursor, "timestamp_deleted"),
            isDirty = CursorHelper.getBoolean(cursor, "dirty")
        )
    }

    /**
     * A local id of 0 is left out so the database assigns one.
     */
    fun map(foodPortion: FoodPortion): ContentValues {
        val values = ContentValues()
        // This lets one method serve both a new portion (localId 0, so no _id column) and an
        // existing one; localId 12, for example, writes _id 12.
        if (foodPortion.localId != 0L) {
            values.put("_id", foodPortion.localId)
        }
        values.put("portion_id", foodPortion.remoteId)
        values.put("food_id", foodPortion.foodId)
        values.put("local_food_id", foodPortion.localFoodId)
        values.put("name", foodPortion.name)
        values.put("amount", foodPortion.amount)
        values.put("weight", foodPortion.weight)
        values.put("timestamp_edit", foodPortion.timestampEdit.getSeconds())
        values.put("timestamp_deleted", foodPortion.timestampDeleted)
        // Stored as 1 or 0, which fromCursor reads back as a boolean.
        values.put("dirty", if (foodPortion.isDirty) 1 else 0)
        return values
    }
}
