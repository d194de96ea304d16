/*
 * Fills the JSON object from a `FoodPlan` in its constructor. The start, end, created and edited
 * dates all go out in milliseconds.
 */
package velrato.android.common.domain.api.foodplan.requestbody

import org.json.JSONObject
import velrato.android.common.domain.model.foodplan.FoodPlan

/**
 * A nutrition plan to store, under the names FoodPlanJsonModel reads.
 */
class FoodPlanJsonRequestBody(foodPlan: FoodPlan) : JSONObject() {

    init {
        // A `serverId` of 0 or less marks a plan the server has not stored, so the id key is left
        // out.
        if (foodPlan.serverId > 0L) {
            put("id", foodPlan.serverId)
        }
        put("user_id", foodPlan.userId)
        put("diet_id", foodPlan.diet.dietId)
        // Only the weight's number is sent, not its unit, so it stays in whatever unit the plan's
        // weight holds.
        put("pref_weight", foodPlan.weight.value.toDouble())
        put("calories", foodPlan.calories)
        put("protein", foodPlan.protein)
        put("fats", foodPlan.fats)
        put("carbs", foodPlan.carbs)
        put("daily_need", foodPlan.dailyNeed)
        // `getMillis` on both dates; a plan from 1000 to 2000 ms is sent as those two numbers.
        put("start_date", foodPlan.startDate.getMillis())
        put("end_date", foodPlan.endDate.getMillis())
        put("workhours", foodPlan.workHours)
        put("workdays", foodPlan.workDays)
        put("sleeptime", foodPlan.sleepTime)
        put("active_type", foodPlan.activeType)
        put("work_type", foodPlan.workType)
        // Created and edited times use the same millisecond unit as the start and end dates.
        put("timestamp_created", foodPlan.dateCreated.getMillis())
        put("timestamp_edit", foodPlan.dateEdited.getMillis())
    }
}
