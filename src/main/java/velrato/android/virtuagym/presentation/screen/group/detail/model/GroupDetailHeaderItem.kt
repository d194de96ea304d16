package velrato.android.virtuagym.presentation.screen.group.detail.model

import velrato.android.common.domain.model.group.Group
import velrato.android.common.presentation.adapter.ListItem

/** The top of a group's page: its picture, name, member count and description. */
class GroupDetailHeaderItem(val group: Group) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    override fun getItemId(): Long = group.id.toLong()

    companion object {
        const val VIEW_TYPE = 3001
    }
}
