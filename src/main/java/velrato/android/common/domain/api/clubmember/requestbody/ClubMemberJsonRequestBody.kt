package velrato.android.common.domain.api.clubmember.requestbody

import org.json.JSONObject
import velrato.android.common.data.unit.Timestamp

/**
 * A change to a club member's PRO status; a null value is sent as JSON null (not editable).
 * Times in seconds.
 */
class ClubMemberJsonRequestBody(
    isPro: Boolean?,
    proStart: Timestamp?,
    proEnd: Timestamp?
) : JSONObject() {

    init {
        put("is_pro", isPro ?: NULL)
        put("pro_start", proStart?.getSeconds() ?: NULL)
        put("pro_end", proEnd?.getSeconds() ?: NULL)
    }
}
