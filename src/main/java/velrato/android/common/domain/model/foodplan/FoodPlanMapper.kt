/*
 * Converts food plans between server JSON models, database cursor rows and ContentValues. Both
 * read paths rebuild the Diet from its id through Diet.loadDiet, which re-reads the bundled diet
 * resource on each call. Both also attach a weight unit taken from the current isWeightMetric
 * preference to the stored number. toContentValues writes the diet only as its id and the weight
 * only as its numeric value, so no unit column is stored. The mapper keeps no state of its own.
 */
package velrato.android.common.domain.model.foodplan

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.common.domain.api.foodplan.requestbody.FoodPlanJsonRequestBody
import javax.inject.Inject

class FoodPlanMapper @Inject constructor() :
        Mapper(),
        Mapper.JsonModelMapper,
        Mapper.JsonRequestBodyMapper<FoodPlanJsonRequestBody, FoodPlan>,
        Mapper.ContentValuesMapper<FoodPlan>,
        Mapper.CursorMapper {

    /**
     * Each element is cast to FoodPlanJsonModel, so the list must hold only non-null items of that
     * type; anything else makes the cast throw.
     */
    override fun fromJsonModels(jsonModels: MutableList<JsonModel?>): List<FoodPlan> {
        return jsonModels.map { jsonModel -> fromJsonModel(jsonModel as FoodPlanJsonModel) }
    }

    override fun fromCursor(cursor: Cursor): FoodPlan {
        // The row must have a non-null diet_id that names an entry in the diet resource. Otherwise
        // the !! here or on loadDiet below throws.
        val diet = CursorHelper.getString(cursor, "diet_id")!!
        val prefWeight = CursorHelper.getFloat(cursor, "pref_weight")
        // The unit comes from the preference at read time, not from the row. A stored 70.0 becomes
        // 70 KG when isWeightMetric is true and 70 LBS otherwise.
        val weightUnit = if (VelratoAppBase.prefs.isWeightMetric) WeightUnit.KG else WeightUnit.LBS
        val weight = Weight(prefWeight, weightUnit)

        return FoodPlan(
                id = CursorHelper.getLong(cursor, "_id"),
                serverId = CursorHelper.getLong(cursor, "id"),
                userId = CursorHelper.getInt(cursor, "user_id"),
                diet = Diet.loadDiet(diet)!!,
                weight = weight,
                calories = CursorHelper.getInt(cursor, "calories"),
                protein = CursorHelper.getInt(cursor, "protein"),
                fats = CursorHelper.getInt(cursor, "fats"),
                carbs = CursorHelper.getInt(cursor, "carbs"),
                dailyNeed = CursorHelper.getInt(cursor, "daily_need"),
                startDate = Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, "start_date")),
                endDate = Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, "end_date")),
                workHours = CursorHelper.getInt(cursor, "workhours"),
                workDays = CursorHelper.getInt(cursor, "workdays"),
                sleepTime = CursorHelper.getInt(cursor, "sleeptime"),
                activeType = CursorHelper.getInt(cursor, "active_type"),
                workType = CursorHelper.getInt(cursor, "work_type"),
                isDirty = CursorHelper.getBoolean(cursor, "dirty"),
                dateCreated = Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, "timestamp_created")),
                dateEdited = Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, "timestamp_edit"))
        )
    }

    override fun fromJsonModel(jsonModel: JsonModel?): FoodPlan {
        return fromJsonModel(jsonModel as FoodPlanJsonModel)
    }

    /**
     * id is left null and only serverId comes from the JSON. diet_id must name an entry in the
     * diet resource, or the !! throws. Missing protein, fats or carbs default to 0, and isDirty
     * starts false.
     */
    fun fromJsonModel(jsonModel: FoodPlanJsonModel): FoodPlan {
        val weightUnit = if (VelratoAppBase.prefs.isWeightMetric) WeightUnit.KG else WeightUnit.LBS
        val weight = Weight(jsonModel.pref_weight, weightUnit)

        return FoodPlan(
                id = null,
                serverId = jsonModel.id,
                userId = jsonModel.user_id,
                diet = Diet.loadDiet(jsonModel.diet_id)!!,
                weight = weight,
                calories = jsonModel.calories,
                protein = jsonModel.protein ?: 0,
                fats = jsonModel.fats ?: 0,
                carbs = jsonModel.carbs ?: 0,
                dailyNeed = jsonModel.daily_need,
                startDate = Timestamp.Factory.fromMillis(jsonModel.start_date),
                endDate = Timestamp.Factory.fromMillis(jsonModel.end_date),
                workHours = jsonModel.workhours,
                workDays = jsonModel.workdays,
                sleepTime = jsonModel.sleeptime,
                activeType = jsonModel.active_type,
                workType = jsonModel.work_type,
                isDirty = false,
                dateCreated = Timestamp.Factory.fromMillis(jsonModel.timestamp_created),
                dateEdited = Timestamp.Factory.fromMillis(jsonModel.timestamp_edit)
        )
    }


    /**
     * "_id" is never put, so these values neither set nor change the local row key. isDirty is
     * stored as 1 or 0, and every timestamp is stored as the millis from getMillis.
     */
    override fun toContentValues(foodPlan: FoodPlan): ContentValues {
        val values = ContentValues()

        values.put("id", foodPlan.serverId)
        values.put("diet_id", foodPlan.diet.dietId)
        values.put("user_id", foodPlan.userId)
        // Only the number is written. fromCursor adds a unit back from the preference when the row
        // is read.
        values.put("pref_weight", foodPlan.weight.value)
        values.put("calories", foodPlan.calories)
        values.put("protein", foodPlan.protein)
        values.put("fats", foodPlan.fats)
        values.put("carbs", foodPlan.carbs)
        values.put("daily_need", foodPlan.dailyNeed)
        values.put("start_date", foodPlan.startDate.getMillis())
        values.put("end_date", foodPlan.endDate.getMillis())
        values.put("workdays", foodPlan.workDays)
        values.put("workhours", foodPlan.workHours)
        values.put("sleeptime", foodPlan.sleepTime)
        values.put("active_type", foodPlan.activeType)
        values.put("work_type", foodPlan.workType)
        values.put("dirty", if (foodPlan.isDirty) 1 else 0)
        values.put("timestamp_created", foodPlan.dateCreated.getMillis())
        values.put("timestamp_edit", foodPlan.dateEdited.getMillis())

        return values
    }
}
