/*
 * Converts medical info to and from the API's JSON, with times in seconds. parse and toJson mirror
 * each other, except that the local id never travels.
 */
package velrato.android.coaching.domain.api.medicalinfo.response

import org.json.JSONObject
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp

/**
 * Medical info to and from the API's JSON; times in seconds. A downloaded item is synced and has
 * no local id yet.
 */
object MedicalInfoApiResponseParser {

    /**
     * An empty result array gives an empty list. Each element must be an object, or getJSONObject
     * throws.
     */
    fun parseList(response: ApiResponse): List<MedicalInfo> {
        val array = response.getResultArray()
        return (0 until array.length()).map { parse(array.getJSONObject(it)) }
    }

    /**
     * id and member_id are required, so getLong throws JSONException when either is missing. A
     * missing club_id, author_id or time reads as 0, and the times then become
     * Timestamp.fromSeconds(0).
     */
    fun parse(json: JSONObject): MedicalInfo = MedicalInfo(
        null,
        json.getLong("id"),
        json.getLong("member_id"),
        json.optLong("club_id"),
        json.optLong("author_id"),
        json.optString("type"),
        json.optString("value"),
        Timestamp.fromSeconds(json.optLong("timestamp_created")),
        Timestamp.fromSeconds(json.optLong("timestamp_edit")),
        false,
        false
    )

    /**
     * The id is written only when the item already has a remote id. This lets the same JSON serve
     * a post for a new item and a put for an uploaded one.
     */
    fun toJson(medicalInfo: MedicalInfo): JSONObject = JSONObject().also {
        medicalInfo.remoteId?.let { id -> it.put("id", id) }
        it.put("member_id", medicalInfo.memberId)
        it.put("club_id", medicalInfo.clubId)
        it.put("author_id", medicalInfo.authorId)
        it.put("type", medicalInfo.type)
        it.put("value", medicalInfo.value)
        // Both times are written as seconds, the unit parse reads them back in.
        it.put("timestamp_created", medicalInfo.created.getSeconds())
        it.put("timestamp_edit", medicalInfo.modified.getSeconds())
    }
}
