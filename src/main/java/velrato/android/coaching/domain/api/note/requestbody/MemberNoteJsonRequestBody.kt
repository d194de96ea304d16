package velrato.android.coaching.domain.api.note.requestbody

import com.google.gson.annotations.SerializedName

/**
 * A note to store: without id a new one, with id a change of that note. Times in seconds.
 */
class MemberNoteJsonRequestBody(
    @SerializedName("id") val id: Long?,
    @SerializedName("member_id") val memberId: Long,
    @SerializedName("club_id") val clubId: Long,
    @SerializedName("text") val text: String,
    @SerializedName("type") val type: String,
    @SerializedName("timestamp_created") val created: Long,
    @SerializedName("timestamp_edit") val modified: Long
)
