package velrato.android.coaching.domain.api.note.jsonmodel

import com.google.gson.annotations.SerializedName
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A note on a club member as the API sends it; times in seconds.
 */
class MemberNoteJsonModel(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("member_id") val memberId: Long = 0,
    @SerializedName("club_id") val clubId: Long = 0,
    @SerializedName("text") val text: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("timestamp_created") val created: Long = 0,
    @SerializedName("timestamp_edit") val modified: Long = 0
) : JsonModel {

    class Single(@SerializedName("result") val result: MemberNoteJsonModel? = null)
}
