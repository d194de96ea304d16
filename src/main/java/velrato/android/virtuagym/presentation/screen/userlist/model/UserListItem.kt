package velrato.android.virtuagym.presentation.screen.userlist.model

/**
 * One user row of a user list. Handed back to other screens as JSON (Gson), so it holds plain
 * values only.
 */
class UserListItem(
    val userId: Int,
    val name: String,
    val avatarUrl: String?
)
