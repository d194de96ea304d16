/*
 * Sends a PUT to user with the sign-up body as its JSON payload.
 */
package velrato.android.common.domain.api.user.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.user.requestbody.UserJsonRequestBody

/**
 * Creates an account (sign-up); sent without credentials.
 */
class UserApiRequestPut(val requestBody: UserJsonRequestBody) : ApiRequestPut() {

    override fun getUrl(): String = "user"

    /**
     * UserJsonRequestBody is a JSONObject, so it goes out exactly as built.
     */
    override fun getBody(): JSONObject = requestBody
}
