/*
 * Converts food-instance records between three forms: server JSON models, database cursor rows,
 * and ContentValues for writes. JSON input goes through the typed fromJsonModel, which sets the
 * local ids to zero and isDirty to false. fromCursor reads each column by name into a
 * FoodInstance. toContentValues writes the same column names, leaving out zero or null keys and
 * making up a client id when none is set. The mapper keeps no state between calls.
 */
package velrato.android.common.domain.model.foodinstance

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.foodinstance.jsonmodel.FoodInstanceJsonModel
import velrato.android.common.domain.api.foodinstance.requestbody.FoodInstanceJsonRequestBody
import java.util.UUID
import javax.inject.Inject

class FoodInstanceMapper @Inject constructor() :
            Mapper(),
            Mapper.JsonModelMapper,
            Mapper.JsonRequestBodyMapper<FoodInstanceJsonRequestBody, FoodInstance>,
            Mapper.ContentValuesMapper<FoodInstance>,
            Mapper.CursorMapper {

    /**
     * Each element is cast to FoodInstanceJsonModel, so the list must hold only non-null
     * FoodInstanceJsonModel items; any other element makes the cast throw.
     */
    override fun fromJsonModels(jsonModels: MutableList<JsonModel?>): List<FoodInstance> {
        return jsonModels.map { jsonModel -> fromJsonModel(jsonModel as FoodInstanceJsonModel) }
    }

    /**
     * Column names here must match those written by toContentValues. "local_portion_id" is read
     * through getInt and then widened to the Long field.
     */
    override fun fromCursor(cursor: Cursor): FoodInstance {
        return FoodInstance(
            id = CursorHelper.getLong(cursor, "_id"),
            instanceId = CursorHelper.getLong(cursor, "inst_id"),
            foodId = CursorHelper.getString(cursor, "food_id"),
            localFoodId = CursorHelper.getLong(cursor, "local_food_id"),

            date = Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, "date")),
            timestamp = Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, "timestamp_edit")),

            portionId = CursorHelper.getInt(cursor, "portion_id"),
            localPortionId = CursorHelper.getInt(cursor, "local_portion_id").toLong(),

            amount = CursorHelper.getDouble(cursor, "amount"),
            eaten = CursorHelper.getBoolean(cursor, "eaten"),
            eatTime = CursorHelper.getLong(cursor, "eattime"),
            weight = CursorHelper.getDouble(cursor, "weight"),

            isRemoved = CursorHelper.getBoolean(cursor, "deleted"),
            isDirty = CursorHelper.getBoolean(cursor, "dirty"),
            clientId = CursorHelper.getString(cursor, "client_id")
      )
    }

    /**
     * Satisfies the untyped interface method by casting and delegating to the typed overload
     * below, so a wrong JsonModel subtype throws.
     */
    override fun fromJsonModel(jsonModel: JsonModel?): FoodInstance {
        return fromJsonModel(jsonModel as FoodInstanceJsonModel)
    }

    /**
     * The server sends eaten and deleted as integers, and only the value 1 maps to true; for
     * example, eaten = 2 gives false. The local ids id, localFoodId and localPortionId start at 0,
     * and isDirty starts false.
     */
    fun fromJsonModel(jsonModel: FoodInstanceJsonModel): FoodInstance {
        return FoodInstance(
                id = 0L,
                instanceId = jsonModel.id,
                foodId = jsonModel.food_id,
                localFoodId = 0L,
                date = Timestamp.Factory.fromMillis(jsonModel.date),
                timestamp = Timestamp.Factory.fromMillis(jsonModel.timestamp_edit),
                portionId = jsonModel.portion_id,
                localPortionId = 0L,
                amount = jsonModel.amount,
                eaten = jsonModel.eaten == 1,
                eatTime = jsonModel.eattime,
                weight = jsonModel.weight,
                isRemoved = jsonModel.deleted == 1,
                isDirty = false,
                clientId = jsonModel.client_id
        )
    }

    override fun toContentValues(foodInstance: FoodInstance): ContentValues {
        val values = ContentValues()

        val id = foodInstance.id
        val foodId = foodInstance.foodId
        val localFoodId = foodInstance.localFoodId
        // A zero id, null foodId, zero localFoodId or non-positive instanceId leaves that column
        // out. Used in an update, these values then leave the stored column unchanged rather than
        // overwriting it.
        if (id != 0L)
            values.put("_id", id)
        if (foodId != null)
            values.put("food_id", foodId)
        if (localFoodId != 0L)
            values.put("local_food_id", localFoodId)
        if (foodInstance.instanceId > 0L)
            values.put("inst_id", foodInstance.instanceId)

        values.put("portion_id", foodInstance.portionId)
        values.put("local_portion_id", foodInstance.localPortionId)
        values.put("weight", foodInstance.weight)
        values.put("amount", foodInstance.amount)
        values.put("dirty", if (foodInstance.isDirty) 1 else 0)
        // Unlike dirty and deleted, which are turned into 1 or 0 here, eaten is put as a Boolean
        // value.
        values.put("eaten", foodInstance.eaten)
        values.put("eattime", foodInstance.eatTime)
        values.put("deleted", if (foodInstance.isRemoved) 1 else 0)
        values.put("date", foodInstance.date.getMillis())
        values.put("timestamp_edit", foodInstance.timestamp.getMillis())
        // A null or empty clientId gets a fresh random UUID string, so each call on such an
        // instance produces a different id. The instance itself is not changed, so the generated
        // id exists only in the returned values.
        if (TextUtils.isEmpty(foodInstance.clientId))
            values.put("client_id", UUID.randomUUID().toString())
        else
            values.put("client_id", foodInstance.clientId)

        return values
    }
}
