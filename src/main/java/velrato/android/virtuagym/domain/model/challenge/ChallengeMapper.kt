/*
 * Builds Challenge objects from the API's JSON, either one object or a whole array, turning second
 * counts into timestamps.
 */
package velrato.android.virtuagym.domain.model.challenge

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/** Reads challenges from the API's JSON; start and end are in seconds, 0 or absent for none. */
class ChallengeMapper @Inject constructor() {

    /**
     * Only id is required and throws when absent. A start or end that is 0, negative or missing
     * becomes null, so that challenge has no countdown.
     */
    fun fromJson(json: JSONObject): Challenge = Challenge(
        id = json.getLong("id"),
        name = json.optString("name"),
        imageURL = json.optString("image"),
        text = json.optString("progress_text"),
        percentage = json.optString("percentage"),
        progress = json.optInt("progress"),
        isJoined = json.optBoolean("joined"),
        requiresPro = json.optBoolean("requires_pro"),
        start = json.optLong("start").takeIf { it > 0 }?.let { Timestamp.fromSeconds(it) },
        end = json.optLong("end").takeIf { it > 0 }?.let { Timestamp.fromSeconds(it) }
    )

    fun fromJson(array: JSONArray): List<Challenge> = (0 until array.length()).map { fromJson(array.getJSONObject(it)) }
}
