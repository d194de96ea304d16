package velrato.android.virtuagym.presentation.screen.streamitem.detail.model

import org.json.JSONObject
import velrato.android.common.presentation.adapter.ListItem

/**
 * A comment under a stream item. The like state and count change in place when the user taps
 * like, before the request is sent.
 */
class StreamItemDetailCommentItem(
    private val commentId: Long,
    val userId: Int,
    val userName: String,
    val avatarUrl: String,
    val text: String,
    val postedTimestamp: Long,
    var isLiked: Boolean,
    var likeCount: Int
) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    override fun getId(): Long = commentId

    companion object {
        /** The stream item detail adapter keeps view type 0 for comments. */
        const val VIEW_TYPE = 0

        fun fromJson(json: JSONObject) = StreamItemDetailCommentItem(
            commentId = json.getLong("id"),
            userId = json.optInt("user_id"),
            userName = json.optString("username", ""),
            avatarUrl = json.optString("avatar_url", ""),
            text = json.optString("text", ""),
            postedTimestamp = json.optLong("timestamp"),
            isLiked = json.optBoolean("is_liked"),
            likeCount = json.optInt("like_count")
        )
    }
}
