/*
 * Gives each groups row its own nested horizontal list. Binding pushes the item's groups into that
 * list's adapter, which adds the "more" tile.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.CommunityGroupsItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Draws the joined groups as a horizontal strip of tiles. */
class CommunityGroupsItemDelegateAdapter : ViewTypeDelegateAdapter {

    /**
     * The nested adapter and its layout manager are created once per holder, so a rebind or a
     * recycled holder only swaps the items.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapter = GroupCardItemAdapter()

        init {
            view.findViewById<RecyclerView>(R.id.group_list).apply {
                layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                // this@ViewHolder is needed because inside apply, adapter refers to the
                // RecyclerView's own property.
                adapter = this@ViewHolder.adapter
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_community_groups, parent, false))

    /**
     * Reads groups on every bind. Because groups is a var, rebinding the same item after it was
     * updated shows the new groups.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ViewHolder).adapter.setGroups((item as CommunityGroupsItem).groups)
    }
}
