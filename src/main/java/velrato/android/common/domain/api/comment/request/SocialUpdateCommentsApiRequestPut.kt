/*
 * Builds a PUT on `comment` whose body ties the text to a social update, for example
 * `{"social_update_id":8,"text":"Nice"}`.
 */
package velrato.android.common.domain.api.comment.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut

/**
 * Adds a comment to a social update.
 */
class SocialUpdateCommentsApiRequestPut(val socialUpdateId: Number, val comment: String) : ApiRequestPut() {

    override fun getUrl(): String = "comment"

    /**
     * `toLong` drops any fraction, so an id of 8.9 is sent as 8.
     */
    override fun getBody(): JSONObject = JSONObject()
        .put("social_update_id", socialUpdateId.toLong())
        .put("text", comment)
}
