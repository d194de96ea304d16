package velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model

import androidx.annotation.DrawableRes

/**
 * A group in the search results. It goes back to the caller as JSON when the search was started
 * to pick a group.
 */
class SearchGroupsItem(
    val id: Int,
    val name: String,
    val imageUrl: String?,
    @DrawableRes val placeholderResId: Int,
    val isPublic: Boolean
)
