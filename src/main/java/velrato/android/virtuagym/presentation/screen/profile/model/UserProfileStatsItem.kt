package velrato.android.virtuagym.presentation.screen.profile.model

import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.adapter.ListItem

/** The profile's totals row: followers, following, posts and the activity totals when known. */
class UserProfileStatsItem(val userProfile: UserProfile) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 1
    }
}
