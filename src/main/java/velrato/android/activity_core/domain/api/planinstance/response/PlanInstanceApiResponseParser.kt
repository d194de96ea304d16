/*
 * Parses PlanInstance objects from JSON. id, start, end and user_id are required, and getLong
 * throws JSONException when one is missing. plan_id may be null, and deleted defaults to false.
 */
package velrato.android.activity_core.domain.api.planinstance.response

import org.json.JSONObject
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Reads plan instances out of an API answer; a downloaded one is synced and has no local ids.
 */
class PlanInstanceApiResponseParser @Inject constructor() {

    fun parseList(response: ApiResponse): List<PlanInstance> {
        val array = response.getResultArray()
        return (0 until array.length()).map { parse(array.getJSONObject(it)) }
    }

    /**
     * start and end are in seconds: 86 400 becomes 86 400 000 ms.
     */
    fun parse(json: JSONObject): PlanInstance = PlanInstance(
        null,
        json.getLong("id"),
        null,
        if (json.isNull("plan_id")) null else json.getLong("plan_id"),
        Timestamp.fromMillis(json.getLong("start") * 1000),
        Timestamp.fromMillis(json.getLong("end") * 1000),
        json.getLong("user_id"),
        json.optBoolean("deleted"),
        false
    )
}
