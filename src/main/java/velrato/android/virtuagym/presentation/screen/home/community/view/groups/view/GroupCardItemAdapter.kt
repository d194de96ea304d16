/*
 * Feeds the groups strip with two delegates keyed by view type. Its list always ends with exactly
 * one "more" tile.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.GroupCardGroupItem
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.GroupCardMoreItem

/** A horizontal strip of group tiles followed by a tile that leads to all groups. */
class GroupCardItemAdapter : MultiViewTypeAdapter() {

    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(GroupCardGroupItem.VIEW_TYPE, GroupCardGroupItemDelegateAdapter())
        put(GroupCardMoreItem.VIEW_TYPE, GroupCardMoreItemDelegateAdapter())
    }

    fun setGroups(groups: List<GroupCardGroupItem>) {
        // A new GroupCardMoreItem is appended on every call, so three groups give four tiles. With
        // no joined groups, the strip still shows the single "more" tile.
        setItems(groups + GroupCardMoreItem())
    }
}
