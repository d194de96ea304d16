/*
 * Builds ClubMemberCredit objects and credit history items from the API's JSON. Each array reader
 * maps every element through the matching single-object reader.
 */
package velrato.android.coaching.domain.model.credit

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.json.JsonArrayMapper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Reads credits and credit history from the API's JSON. Dates are epoch seconds; a missing or
 * zero expiration date means the credit does not expire.
 */
class ClubMemberCreditMapper @Inject constructor() : JsonArrayMapper<ClubMemberCredit> {

    /**
     * club_id, member_id and credit_type are required, and getLong or getString throws a
     * JSONException when one is missing. name falls back to "" and amount to 0.
     */
    fun fromJson(json: JSONObject): ClubMemberCredit {
        // A value of 0 or less gives a null expirationDate. For example, a negative
        // expiration_date is treated the same as a missing one.
        val expiration = json.optLong("expiration_date", 0L)
        return ClubMemberCredit(
                clubId = json.getLong("club_id"),
                memberId = json.getLong("member_id"),
                creditType = json.getString("credit_type"),
                name = json.optString("name", ""),
                amount = json.optInt("amount", 0),
                expirationDate = if (expiration > 0) Timestamp.fromSeconds(expiration) else null
        )
    }

    /**
     * An empty array gives an empty list. An element that is not an object makes getJSONObject
     * throw.
     */
    override fun fromJson(array: JSONArray): List<ClubMemberCredit> = (0 until array.length()).map { fromJson(array.getJSONObject(it)) }

    /**
     * description is null when the key is missing or holds JSON null. A missing timestamp becomes
     * Timestamp.fromSeconds(0).
     */
    fun historyItemFromJson(json: JSONObject): ClubMemberCreditHistoryItem = ClubMemberCreditHistoryItem(
            amount = json.optInt("amount", 0),
            description = if (json.isNull("description")) null else json.optString("description"),
            date = Timestamp.fromSeconds(json.optLong("timestamp", 0L))
    )

    fun historyFromJson(array: JSONArray): List<ClubMemberCreditHistoryItem> =
            (0 until array.length()).map { historyItemFromJson(array.getJSONObject(it)) }
}
