package velrato.android.virtuagym.presentation.widget.stream.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.adapter.ListItem

/**
 * One post of the community stream: the stored [socialUpdate] and the [post] read from its JSON.
 * Like changes replace [post] with a copy, so a holder that keeps the item sees the new state.
 */
class StreamItem(
    val socialUpdate: SocialUpdate,
    var post: Post = Post.fromJson(socialUpdate.json),
    val isClickable: Boolean = true
) : ListItem {

    enum class Type { MESSAGE, SOCIAL_UPDATE }

    val isReportable: Boolean get() = socialUpdate.isBlockable

    val isCommentLocked: Boolean get() = post.isCommentLocked

    val isPrivate: Boolean get() = post.isPrivate

    override fun getViewType(): Int = VIEW_TYPE

    override fun getId(): Long = socialUpdate.id

    /** One activity listed in a post about a finished training: name, icon and duration. */
    data class PostActivity(
        @SerializedName("name") val name: String = "",
        @SerializedName("image_url") val imageUrl: String? = null,
        @SerializedName("duration") val durationSeconds: Int = 0,
        @SerializedName("kcal") val kcal: Int = 0
    )

    /** The post as the API sent it in the social update's JSON. */
    data class Post(
        @SerializedName("id") val id: Long = 0,
        @SerializedName("user_id") val authorId: Int = 0,
        @SerializedName("username") val userName: String = "",
        @SerializedName("avatar_url") val avatarUrl: String = "",
        @SerializedName("is_staff") val isStaff: Boolean = false,
        @SerializedName("is_message") val isMessage: Boolean = false,
        @SerializedName("text") val mainText: String = "",
        @SerializedName("highlight_text") val highlightText: String? = null,
        @SerializedName("link_url") val linkUrl: String = "",
        @SerializedName("image_url") val imageUrl: String? = null,
        @SerializedName("video_url") val videoUrl: String = "",
        @SerializedName("like_count") val likeCount: Int = 0,
        @SerializedName("is_liked") val isLiked: Boolean = false,
        @SerializedName("comment_count") val commentCount: Int = 0,
        @SerializedName("comments_enabled") val hasComments: Boolean = true,
        @SerializedName("comments_locked") val isCommentLocked: Boolean = false,
        @SerializedName("is_private") val isPrivate: Boolean = false,
        @SerializedName("timestamp") val postedTimestamp: Long = 0,
        @SerializedName("activities") val activities: List<PostActivity> = emptyList()
    ) {
        companion object {
            fun fromJson(json: String?): Post =
                if (json.isNullOrEmpty()) Post() else Gson().fromJson(json, Post::class.java)
        }
    }

    companion object {
        const val VIEW_TYPE = 1001
    }
}
