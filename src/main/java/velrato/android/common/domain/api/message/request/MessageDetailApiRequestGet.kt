package velrato.android.common.domain.api.message.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * One message of the social stream, by its remote id.
 */
class MessageDetailApiRequestGet(val messageId: Number) : ApiRequestGet() {

    override fun getUrl(): String = Uri.parse("message").buildUpon()
        .appendPath(messageId.toString())
        .build()
        .toString()
}
