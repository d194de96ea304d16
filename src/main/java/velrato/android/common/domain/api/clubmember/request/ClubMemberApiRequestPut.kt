/*
 * Builds a PUT on `club_member/<memberId>?club_id=<clubId>` that sends the caller's JSON as it is;
 * for example, member 9 in club 42 gives `club_member/9?club_id=42`.
 */
package velrato.android.common.domain.api.clubmember.request

import android.net.Uri
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut

/**
 * Changes a member of a club (as the club's coach).
 */
class ClubMemberApiRequestPut(val clubId: Long, val memberId: Long, val requestBody: JSONObject) : ApiRequestPut() {

    override fun getUrl(): String = Uri.parse("club_member").buildUpon()
        .appendPath(memberId.toString())
        .appendQueryParameter("club_id", clubId.toString())
        .build()
        .toString()

    /**
     * Returns the same object each time, so a change made to it before sending goes out too.
     */
    override fun getBody(): JSONObject = requestBody
}
