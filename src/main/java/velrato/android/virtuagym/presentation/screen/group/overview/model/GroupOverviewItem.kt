/*
 * A group row for the overview list, using view type 2 and the group id as its stable item id.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.model

import velrato.android.common.presentation.adapter.ListItem

class GroupOverviewItem(
        val id: Int,
        val name: String,
        val imageId: String?,
        val isJoined: Boolean,
) : ListItem {

    override fun getViewType(): Int = 2

    override fun getItemId(): Long = id.toLong()
}
