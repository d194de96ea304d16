/*
 * Turns API JSON into Activity objects. parseList and parseOne take the result array or object out
 * of the ApiResponse and pass each JSON object to parse, which builds the Activity from positional
 * constructor arguments. Times arrive in seconds and are multiplied by 1000 into millis. Nullable
 * fields go through the local optLong and optString helpers, so a missing or JSON-null value
 * becomes null instead of 0 or an empty string.
 */
package velrato.android.activity_core.domain.api.activity.response

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Reads activity instances out of an API answer (the fields ActivityJsonRequestBody writes). A
 * downloaded activity is synced: not dirty, not deleted, with no local id yet.
 */
class ActivityApiResponseParser @Inject constructor() {

    /**
     * Decodes the strength_sets array. parse passes it that array as JSON text, or null when the
     * key is missing or is not an array.
     */
    var mapper = ActivityMapper()

    fun parseList(response: ApiResponse): List<Activity> {
        val array: JSONArray = response.getResultArray()
        return (0 until array.length()).map { parse(array.getJSONObject(it)) }
    }

    fun parseOne(response: ApiResponse): Activity = parse(response.getResultObject())

    fun parse(json: JSONObject): Activity {
        // Read as nullable, so a missing start time stays null. timestamp_edit below uses optLong
        // instead, so a missing value there becomes a Timestamp of 0 millis. Example: 90 here
        // gives 90 000 ms.
        val timestamp = optLong(json, "timestamp")
        // id, definition_id, speed_unit, distance_unit and guid are required: getLong or getString
        // throws JSONException when one is missing, and valueOf throws IllegalArgumentException
        // for an unknown unit name. sets and plan_day are checked with isNull so that absence
        // stays null rather than 0.
        val activity = Activity(
            null,
            json.getLong("id"),
            json.getLong("definition_id"),
            optLong(json, "user_id"),
            if (json.isNull("sets")) null else json.optInt("sets"),
            json.optInt("reps"),
            Duration(json.optLong("duration"), TimeUnit.SECONDS),
            json.optBoolean("done"),
            json.optInt("kcal"),
            Velocity(json.optDouble("speed", 0.0).toFloat(), VelocityUnit.valueOf(json.getString("speed_unit"))),
            Distance(json.optDouble("distance", 0.0).toFloat(), DistanceUnit.valueOf(json.getString("distance_unit"))),
            null,
            optLong(json, "plan_instance_id"),
            null,
            optLong(json, "plan_id"),
            if (json.isNull("plan_day")) null else json.optInt("plan_day"),
            json.optInt("order"),
            timestamp?.let { Timestamp.fromMillis(it * 1000) },
            Timestamp.fromMillis(json.optLong("timestamp_edit") * 1000),
            mapper.setsFromJson(json.optJSONArray("strength_sets")?.toString()),
            SetType.fromId(json.optInt("set_type")),
            optString(json, "plan_detailed_config"),
            optString(json, "strength"),
            optString(json, "external_data_type"),
            ExternalOrigin.fromString(optString(json, "external_origin")),
            json.optBoolean("flagged"),
            json.getString("guid"),
            optString(json, "details"),
            optLong(json, "coaching_id"),
            false,
            false
        )
        // These two are set as properties after construction. A missing external_id leaves null,
        // and a missing linked_to_next gives false.
        activity.externalId = optString(json, "external_id")
        activity.isLinkedToNext = json.optBoolean("linked_to_next")
        return activity
    }

    /**
     * isNull is true both for a missing key and for JSON null, so either case gives null. A
     * present value that is not numeric makes getLong throw.
     */
    private fun optLong(json: JSONObject, name: String): Long? = if (json.isNull(name)) null else json.getLong(name)

    /**
     * optString would fall back to an empty string for a missing key; this gives null instead.
     * getString returns a number as its text.
     */
    private fun optString(json: JSONObject, name: String): String? = if (json.isNull(name)) null else json.getString(name)
}
