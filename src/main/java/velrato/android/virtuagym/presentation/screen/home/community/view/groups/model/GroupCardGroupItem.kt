package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import velrato.android.common.presentation.adapter.ListItem

/** A joined group in the community tab's group strip. */
class GroupCardGroupItem(val groupId: Int, val name: String, val imageUrl: String?) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    override fun getItemId(): Long = groupId.toLong()

    companion object {
        const val VIEW_TYPE = 1
    }
}
