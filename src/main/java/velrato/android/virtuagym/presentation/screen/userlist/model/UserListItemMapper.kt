package velrato.android.virtuagym.presentation.screen.userlist.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.usercompact.UserCompact
import javax.inject.Inject

class UserListItemMapper @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * A user without a full name is listed under the e-mail address. For a group's member list
     * the signed-in user is left out when the group says so ([Group.excludeSelf]).
     */
    fun fromUsers(users: List<UserCompact>, group: Group? = null): List<UserListItem> =
        users.filter { group == null || !group.excludeSelf || it.userId != userDetails.userId }
            .map { UserListItem(it.userId, it.fullName ?: it.email ?: "", it.avatar) }
}
