package velrato.android.common.domain.api.message.requestbody

import com.google.gson.annotations.SerializedName

/**
 * A new message for a user's or a group's stream, with the address of an uploaded image if any.
 */
data class MessagePutRequestBody(
    @SerializedName("text") val text: String,
    @SerializedName("image_url") val imageUrl: String?
)
