package velrato.android.virtuagym.presentation.screen.userlist.model

import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.usercompact.UserCompact
import javax.inject.Inject

class UserListItemMapper @Inject constructor() {

    /**
     * A user without a full name is listed under the e-mail address. A group's member list leaves
     * the signed-in user out before it gets here (RxContinuation kind 25).
     */
    fun fromUsers(users: List<UserCompact>, group: Group? = null): List<UserListItem> =
        users.map { UserListItem(it.userId, it.fullName ?: it.email ?: "", it.avatar) }
}
