/*
 * Handles an Rx callback for a group search. For action 0 it turns the returned groups into search
 * items, filters them by the view's public-group setting, and then either replaces or appends the
 * view's items. Any other action shows the no-content state, but only when searchAction is 1.
 */
package groups

import velrato.android.common.domain.model.group.Group
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.presenter.SearchGroupsPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import rx.functions.Action1

class SearchGroupsResultAction(
    private val presenter: SearchGroupsPresenter,
    private val searchAction: Int,
    private val action: Int,
) : Action1<Any> {
    override fun call(response: Any?) {
        when (action) {
            0 -> {
                // Action 0 expects the response to be a list of groups.
                val list = response as List<Group>
                val finalList = ArrayList<SearchGroupsItem>()
                // This setting is read once, so every group in the loop is filtered the same way.
                val getAllowPublicGroups = presenter.view.allowPublicGroups()
                for (group in list) {
                    val searchItem = SearchGroupsItem(
                        group.remoteId,
                        group.name,
                        group.imageUrl,
                        R.drawable.placeholder_group_small,
                        group.isPublic(),
                    )
                    // When public groups are allowed, a group is kept only if it is public and the
                    // user is a member; a public group the user has not joined is dropped.
                    // Otherwise every group is kept.
                    if (getAllowPublicGroups) {
                        if (group.isPublic() && group.isMember) {
                            finalList.add(searchItem)
                        }
                    } else {
                        finalList.add(searchItem)
                    }
                }

                // With searchAction 1 the items replace the current list, and an empty result
                // shows no-content instead. Any other value appends the items, even an empty list.
                if (searchAction == 1) {
                    if (finalList.isNotEmpty()) {
                        presenter.view.hideLoader()
                        presenter.view.hideNoContent()
                        presenter.view.setItems(finalList)
                    } else {
                        presenter.showNoContent()
                    }
                } else {
                    presenter.view.addItems(finalList)
                }
            }

            else -> {
                // The no-content state is shown only for searchAction 1; other values leave the
                // view unchanged.
                if (searchAction == 1) {
                    presenter.showNoContent()
                }
            }
        }
    }
}
