package velrato.android.virtuagym.presentation.screen.profile.view.header.model

import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.adapter.ListItem

/** The profile's header row: the user's picture, name, counts and follow state. */
class UserProfileHeaderItem(val userProfile: UserProfile, val isCurrentUser: Boolean) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    override fun getId(): Long = userProfile.userId.toLong()

    companion object {
        const val VIEW_TYPE = 0
    }
}
