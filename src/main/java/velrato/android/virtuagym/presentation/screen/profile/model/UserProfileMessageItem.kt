package velrato.android.virtuagym.presentation.screen.profile.model

import org.json.JSONObject
import velrato.android.common.presentation.adapter.ListItem

/** A message on the profile: who wrote it, what, and when (seconds since the epoch). */
class UserProfileMessageItem(
    private val messageId: Long,
    val authorName: String,
    val text: String,
    val timestampSeconds: Long
) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    override fun getId(): Long = messageId

    companion object {
        const val VIEW_TYPE = 2

        fun from(json: JSONObject): UserProfileMessageItem = UserProfileMessageItem(
            json.optLong("id"),
            json.optString("from_name"),
            json.optString("message"),
            json.optLong("timestamp")
        )
    }
}
