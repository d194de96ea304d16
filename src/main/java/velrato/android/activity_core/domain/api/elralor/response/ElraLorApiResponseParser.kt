/*
 * Builds ElraLor plans from API JSON. Times in seconds are scaled to millis. The nested activities
 * are then parsed with ActivityApiResponseParser and linked to the plan through the plan's remote
 * id.
 */
package velrato.android.activity_core.domain.api.elralor.response

import velrato.android.common.domain.model.difficulty.Difficulty
import org.json.JSONObject
import velrato.android.activity_core.domain.api.activity.response.ActivityApiResponseParser
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.elralor.Privacy
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Reads plan definitions (with their activities) out of an API answer. A downloaded plan is
 * synced and has no local id yet.
 */
class ElraLorApiResponseParser @Inject constructor() {

    /**
     * Each activity in a plan goes through this parser, including its required id, units and guid
     * checks.
     */
    var activityParser = ActivityApiResponseParser()

    fun parseList(response: ApiResponse): List<ElraLor> {
        val array = response.getResultArray()
        return (0 until array.length()).map { parse(array.getJSONObject(it)) }
    }

    fun parse(json: JSONObject): ElraLor {
        // id and name are required, and getString or getLong throws when either is missing.
        // Numeric fields default to 0. A missing timestamp_edit becomes 0 millis, while last_used
        // stays null when missing or null.
        val plan = ElraLor(
            null,
            json.getLong("id"),
            json.getString("name"),
            if (json.isNull("description")) null else json.getString("description"),
            json.optLong("user_id"),
            json.optLong("club_id"),
            json.optInt("days"),
            Difficulty.fromId(json.optInt("difficulty")),
            json.optInt("duration"),
            json.optInt("goal_id"),
            if (json.isNull("equipment")) null else json.getString("equipment"),
            if (json.isNull("thumbnail_url")) null else json.getString("thumbnail_url"),
            Privacy.fromId(json.optInt("privacy")),
            Timestamp.fromMillis(json.optLong("timestamp_edit") * 1000),
            if (json.isNull("last_used")) null else Timestamp.fromMillis(json.getLong("last_used") * 1000),
            false,
            false
        )
        // A missing or non-array activities value leaves plan.activities untouched.
        val activities = json.optJSONArray("activities")
        if (activities != null) {
            // Plan activities carry no id of their own on the server; the plan's id ties them.
            plan.activities = (0 until activities.length()).map {
                val activityJson = activities.getJSONObject(it)
                // ActivityApiResponseParser.parse reads the id with getLong, which would throw
                // without it. Putting 0 changes the response's JSON object in place.
                if (!activityJson.has("id")) {
                    activityJson.put("id", 0)
                }
                // plan.remoteId is the "id" read above, so every activity points at this plan.
                activityParser.parse(activityJson).also { activity -> activity.elraLorRemoteId = plan.remoteId }
            }
        }
        return plan
    }
}
