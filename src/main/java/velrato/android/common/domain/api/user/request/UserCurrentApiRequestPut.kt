/*
 * Sends the logged-in user's edited profile as a PUT to user/current.
 */
package velrato.android.common.domain.api.user.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.user.requestbody.UserCurrentJsonRequestBody

class UserCurrentApiRequestPut(val requestBody: UserCurrentJsonRequestBody) : ApiRequestPut() {

    override fun getUrl(): String = "user/current"

    /**
     * The body is already a JSONObject, so it goes out as built.
     */
    override fun getBody(): JSONObject = requestBody
}
