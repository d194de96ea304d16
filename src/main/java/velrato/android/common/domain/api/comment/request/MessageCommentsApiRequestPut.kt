/*
 * Builds a PUT on `comment` whose body ties the text to a message, for example
 * `{"message_id":5,"text":"Nice"}`.
 */
package velrato.android.common.domain.api.comment.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut

/**
 * Adds a comment to a message.
 */
class MessageCommentsApiRequestPut(val messageId: Number, val comment: String) : ApiRequestPut() {

    override fun getUrl(): String = "comment"

    /**
     * `toLong` drops any fraction, so an id of 5.9 is sent as 5.
     */
    override fun getBody(): JSONObject = JSONObject()
        .put("message_id", messageId.toLong())
        .put("text", comment)
}
