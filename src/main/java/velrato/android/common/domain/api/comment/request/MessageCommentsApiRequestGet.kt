/*
 * Builds a GET on `comment` with the message id as query parameter, for example
 * `comment?message_id=5`.
 */
package velrato.android.common.domain.api.comment.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * The comments on one message (oldest first).
 */
class MessageCommentsApiRequestGet(val messageId: Number) : ApiRequestGet() {

    /**
     * `Number.toString` keeps the passed type's form, so a `Double` 5.0 gives `message_id=5.0`.
     */
    override fun getUrl(): String = Uri.parse("comment").buildUpon()
        .appendQueryParameter("message_id", messageId.toString())
        .build()
        .toString()
}
