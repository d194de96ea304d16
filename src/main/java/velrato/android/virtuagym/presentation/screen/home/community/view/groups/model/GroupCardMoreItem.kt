package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import velrato.android.common.presentation.adapter.ListItem

/** The last tile of the group strip, leading to all groups. */
class GroupCardMoreItem : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 2
    }
}
