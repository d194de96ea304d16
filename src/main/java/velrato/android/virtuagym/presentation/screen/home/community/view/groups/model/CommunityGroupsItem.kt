package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import velrato.android.common.presentation.adapter.ListItem

/** The community tab's first row: the strip of joined groups, updated in place on reload. */
class CommunityGroupsItem(var groups: List<GroupCardGroupItem>) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 2001
    }
}
