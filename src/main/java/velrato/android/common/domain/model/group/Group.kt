package velrato.android.common.domain.model.group

import java.io.Serializable

/**
 * A community group. [id] is the server's group id; [imageId] is the group's avatar (an image
 * address). [excludeSelf] leaves the signed-in user out of the group's member lists.
 */
class Group(
    val id: Int,
    val name: String,
    val imageId: String?,
    val description: String?,
    val isJoined: Boolean,
    val hasPendingInvitation: Boolean,
    val memberCount: Int,
    private val public: Boolean,
    val clubId: Long
) : Serializable {

    var excludeSelf: Boolean = true

    val remoteId: Int
        get() = id

    val imageUrl: String?
        get() = imageId

    val isMember: Boolean
        get() = isJoined

    fun isPublic(): Boolean = public
}
