package velrato.android.common.domain.api.user.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.user.requestbody.UserCurrentJsonRequestBody

/**
 * Changes the user's e-mail address (sent with the rest of the profile).
 */
class UserCurrentEmailApiRequestPut(val requestBody: UserCurrentJsonRequestBody) : ApiRequestPut() {

    override fun getUrl(): String = "user/current/email"

    override fun getBody(): JSONObject = requestBody
}
