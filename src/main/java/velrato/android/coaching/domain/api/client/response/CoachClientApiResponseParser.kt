/*
 * Builds CoachClient objects from the API's JSON: parseList walks the result array and parse reads
 * each object. Missing or null fields become null through optLong, optString and time, while
 * length, weight and the booleans fall back to fixed values. Time fields are read as seconds.
 */
package velrato.android.coaching.domain.api.client.response

import org.json.JSONObject
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.Gender
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp

/**
 * Reads a coach's clients out of an API answer; times in seconds. A downloaded client is synced
 * and has no local id yet.
 */
object CoachClientApiResponseParser {

    fun parseList(response: ApiResponse): List<CoachClient> {
        // The result array of the answer. An empty array gives an empty list.
        val array = response.getResultArray()
        // Each element must be a JSON object, or getJSONObject throws JSONException and the whole
        // list fails.
        return (0 until array.length()).map { parse(array.getJSONObject(it)) }
    }

    fun parse(json: JSONObject): CoachClient {
        // When timestamp_edit is missing or null, the client counts as modified now. This value is
        // also the fallback for created further down.
        val modified = time(json, "timestamp_edit") ?: Timestamp.now()
        // A downloaded client has no localMemberId and is not dirty. Absent length or weight
        // become 0.0.
        val client = CoachClient(
            localMemberId = null,
            memberId = optLong(json, "member_id"),
            userId = optLong(json, "user_id"),
            coachId = optLong(json, "coach_id"),
            length = json.optDouble("length", 0.0).toFloat(),
            weight = json.optDouble("weight", 0.0).toFloat(),
            picture = optString(json, "picture"),
            firstName = optString(json, "firstname"),
            lastName = optString(json, "lastname"),
            email = optString(json, "email"),
            mobile = optString(json, "mobile"),
            phone = optString(json, "phone"),
            birthday = optString(json, "birthday"),
            language = optString(json, "language"),
            street = optString(json, "street"),
            streetExtra = optString(json, "street_extra"),
            zipcode = optString(json, "zipcode"),
            city = optString(json, "city"),
            countryCode = optString(json, "country_code"),
            gender = optString(json, "gender")?.let { Gender.fromInitial(it) },
            accountNumber = optString(json, "account_number"),
            accountHolder = optString(json, "account_holder"),
            accountHolderPlace = optString(json, "account_holder_place"),
            bicCode = optString(json, "bic_code"),
            isPro = json.optBoolean("is_pro"),
            proStart = time(json, "pro_start"),
            proEnd = time(json, "pro_end"),
            invitationDate = time(json, "invitation_date"),
            isPending = json.optBoolean("is_pending"),
            dirty = false,
            modified = modified
        )
        // Unlike the other fields, this check uses has(). So a club_id given as JSON null reaches
        // getLong and throws JSONException. When the key is absent, clubId keeps its constructor
        // value.
        if (json.has("club_id")) {
            client.clubId = json.getLong("club_id")
        }
        // hasPicture is not read from the JSON. It is true exactly when a picture value was
        // present and not null.
        client.hasPicture = client.picture != null
        client.pictureUpdated = time(json, "picture_updated")
        client.activationKey = optString(json, "activation_key")
        client.lastInviteSent = time(json, "last_invite_sent")
        // proEditable defaults to true when the key is absent, while is_pro, is_pending and
        // is_frozen default to false.
        client.proEditable = json.optBoolean("pro_editable", true)
        client.isFrozen = json.optBoolean("is_frozen")
        client.frozenUntil = time(json, "frozen_until")
        client.endDate = time(json, "end_date")
        // Without timestamp_created, created equals modified. For example, with timestamp_edit
        // 1000 and no timestamp_created, both are Timestamp.fromSeconds(1000); with neither field,
        // both are the same now.
        client.created = time(json, "timestamp_created") ?: modified
        return client
    }

    /**
     * isNull is true for a missing key and for JSON null, and both give null. Any other value that
     * getLong can't read as a number throws JSONException.
     */
    private fun optLong(json: JSONObject, name: String): Long? = if (json.isNull(name)) null else json.getLong(name)

    /**
     * Missing or null gives null. Otherwise getString returns the value as text, so a number 5
     * becomes "5".
     */
    private fun optString(json: JSONObject, name: String): String? = if (json.isNull(name)) null else json.getString(name)

    /**
     * Reads the field as seconds. For example, "pro_end": 90 gives Timestamp.fromSeconds(90), and
     * a missing field gives null.
     */
    private fun time(json: JSONObject, name: String): Timestamp? = optLong(json, name)?.let { Timestamp.fromSeconds(it) }
}
