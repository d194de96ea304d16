/*
 * Builds a PUT on `club/<clubId>/member` with body `{"user_id": <id>}`; for example, club 42 and
 * user 7 give `club/42/member`.
 */
package velrato.android.common.domain.api.club.request

import android.net.Uri
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut

/**
 * Makes the user a member of the club.
 */
class ClubAddApiRequestPut(val userId: Number, val clubId: Long) : ApiRequestPut() {

    override fun getUrl(): String = Uri.parse("club").buildUpon()
        .appendPath(clubId.toString())
        .appendPath("member")
        .build()
        .toString()

    /**
     * `toLong` drops any fraction, so a `Double` 7.9 is sent as 7.
     */
    override fun getBody(): JSONObject = JSONObject().put("user_id", userId.toLong())
}
