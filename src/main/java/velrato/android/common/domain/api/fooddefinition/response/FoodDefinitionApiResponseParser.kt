/*
 * Converts foods and portions between the API's JSON and the model classes. `parseList` walks the
 * result array and builds each `FoodDefinition` with `parse`. `toJson` and `portionToJson` build
 * request bodies. `parsePortion` merges the stored portion from the answer with the portion that
 * was sent. Edit times cross the wire as whole seconds through `Timestamp`.
 */
package velrato.android.common.domain.api.fooddefinition.response

import org.json.JSONObject
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.foodportion.FoodPortion

/**
 * Foods and their portions to and from the API's JSON; times in seconds. A downloaded food is
 * synced and gets its local id when it is stored.
 */
object FoodDefinitionApiResponseParser {

    /**
     * An empty result array gives an empty list; one malformed entry fails the whole list.
     */
    fun parseList(response: ApiResponse): List<FoodDefinition> {
        val array = response.getResultArray()
        return (0 until array.length()).map { parse(array.getJSONObject(it)) }
    }

    /**
     * Builds the food with local id 0. `id` is required, since `getLong` throws `JSONException`
     * when it is missing. Missing nutrients read as 0.0, and a missing `timestamp_edit` gives time
     * 0.
     */
    fun parse(json: JSONObject): FoodDefinition = FoodDefinition(
        0,
        json.getLong("id"),
        optString(json, "url"),
        optString(json, "name"),
        optString(json, "brand"),
        json.optDouble("kcal", 0.0),
        json.optDouble("protein", 0.0),
        json.optDouble("carbs", 0.0),
        json.optDouble("fat", 0.0),
        Timestamp.fromSeconds(json.optLong("timestamp_edit")),
        false
    )

    fun toJson(food: FoodDefinition): JSONObject = JSONObject().also {
        // The id goes out only when the food already has a remote id, so a new food is posted
        // without one.
        food.remoteId?.let { id -> it.put("id", id) }
        // A null name or brand is sent as JSON null, not left out.
        it.put("name", food.name ?: JSONObject.NULL)
        it.put("brand", food.brand ?: JSONObject.NULL)
        it.put("kcal", food.kcal)
        it.put("protein", food.protein)
        it.put("carbs", food.carbs)
        it.put("fat", food.fat)
        // Sent in seconds, the same unit `parse` reads back.
        it.put("timestamp_edit", food.modified.getSeconds())
    }

    /** A portion as stored by the API; it keeps the local fields of [sent]. */
    fun parsePortion(json: JSONObject, sent: FoodPortion): FoodPortion = FoodPortion(
        sent.localId,
        json.getLong("id"),
        optString(json, "food_id") ?: sent.foodId,
        sent.localFoodId,
        optString(json, "name"),
        json.optDouble("amount", sent.amount),
        json.optDouble("weight", sent.weight),
        Timestamp.fromSeconds(json.optLong("timestamp_edit", sent.timestampEdit.getSeconds())),
        json.optLong("timestamp_deleted", sent.timestampDeleted),
        false
    )

    fun portionToJson(portion: FoodPortion): JSONObject = JSONObject().also {
        // A `remoteId` of 0 marks a new portion, so no id is sent; `parsePortion` then reads the
        // id the API assigned.
        if (portion.remoteId != 0L) {
            it.put("id", portion.remoteId)
        }
        // Null `food_id` and `name` go out as JSON null.
        it.put("food_id", portion.foodId ?: JSONObject.NULL)
        it.put("name", portion.name ?: JSONObject.NULL)
        it.put("amount", portion.amount)
        it.put("weight", portion.weight)
        it.put("timestamp_edit", portion.timestampEdit.getSeconds())
        // Sent as the stored number, while `timestamp_edit` above is converted to seconds.
        it.put("timestamp_deleted", portion.timestampDeleted)
    }

    /**
     * `isNull` is true for both a missing key and JSON null, so either gives Kotlin null;
     * `getString` runs only for a present value.
     */
    private fun optString(json: JSONObject, name: String): String? = if (json.isNull(name)) null else json.getString(name)
}
