/*
 * Converts API JSON into ActivityDefinition objects. parseList walks the result array and calls
 * parse on each element. parse requires only "id"; every other field falls back to a default
 * through opt getters or the local helpers. Number arrays go through intList, which keeps a
 * missing array as null rather than empty.
 */
package velrato.android.activity_core.domain.api.activitydefinition.response

import velrato.android.common.domain.model.difficulty.Difficulty
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.api.response.ApiResponse
import javax.inject.Inject

/**
 * Reads activity definitions out of an API answer. A definition is stored locally under its
 * remote id, so both ids are the API's "id".
 */
class ActivityDefinitionApiResponseParser @Inject constructor() {

    fun parseList(response: ApiResponse): List<ActivityDefinition> {
        val array = response.getResultArray()
        return (0 until array.length()).map { parse(array.getJSONObject(it)) }
    }

    fun parse(json: JSONObject): ActivityDefinition {
        // The only required field. getLong throws JSONException when it is missing, and in
        // parseList that fails the whole list.
        val id = json.getLong("id")
        // Missing fields fall back as follows. name and technical_name become "". type, set_type
        // and difficulty pass id 0 to fromId. met becomes 0. The boolean flags become false,
        // except enabled, which defaults to true. club_id and user_id become 0, not null.
        return ActivityDefinition(
            id,
            id,
            json.optString("name"),
            json.optString("technical_name"),
            Type.fromId(json.optInt("type")),
            SetType.fromId(json.optInt("set_type")),
            json.optDouble("met", 0.0).toFloat(),
            json.optInt("duration_per_rep"),
            json.optInt("default_sets"),
            json.optInt("default_duration"),
            intList(json.optJSONArray("reps_per_set")),
            intList(json.optJSONArray("seconds_per_set")),
            intList(json.optJSONArray("rest_periods")),
            Difficulty.fromId(json.optInt("difficulty")),
            optString(json, "equipment"),
            intList(json.optJSONArray("equipment_group_ids")),
            optString(json, "primary_muscle_groups"),
            optString(json, "secondary_muscle_groups"),
            intList(json.optJSONArray("primary_muscle_group_ids")),
            intList(json.optJSONArray("secondary_muscle_group_ids")),
            json.optBoolean("uses_weights"),
            json.optBoolean("uses_distance"),
            json.optBoolean("resistance_exercise"),
            json.optBoolean("pro_only"),
            json.optBoolean("enabled", true),
            json.optBoolean("deleted"),
            optString(json, "video_url"),
            optString(json, "thumbnail_url"),
            optString(json, "description"),
            json.optLong("club_id"),
            json.optLong("user_id")
        )
    }

    /**
     * A null array gives null, an empty array gives an empty list, and [3, 5] gives [3, 5]. A
     * non-numeric element makes getInt throw.
     */
    private fun intList(array: JSONArray?): List<Int>? = array?.let { (0 until it.length()).map { index -> it.getInt(index) } }

    /**
     * A missing key or a JSON null gives null, where optString would give "".
     */
    private fun optString(json: JSONObject, name: String): String? = if (json.isNull(name)) null else json.getString(name)
}
