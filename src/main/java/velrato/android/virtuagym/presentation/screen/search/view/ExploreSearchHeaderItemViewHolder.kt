/*
 * Shows one header row of the explore search list: a title taken from the header type and one
 * action text that clears recent searches, shows all results, or is hidden. The click listener is
 * attached once per holder in init, and bind only swaps the stored item and the texts, so a reused
 * holder keeps its listener.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import clicklistener.DispatchingClickListener
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A results header: its title and, when there are more results than shown, a "show all" action;
 * the recent searches header offers to clear them instead.
 */
class ExploreSearchHeaderItemViewHolder(view: View, val listener: Listener) : RecyclerView.ViewHolder(view) {

    interface Listener {
        fun onShowAllClicked(type: ExploreSearchListHeaderItem.HeaderType)
    }

    /**
     * lateinit: set by every bind and unreadable before the first one.
     */
    lateinit var item: ExploreSearchListHeaderItem

    init {
        view.findViewById<View>(R.id.header_action).setOnClickListener(DispatchingClickListener(this))
    }

    fun bind(item: ExploreSearchListHeaderItem) {
        this.item = item
        itemView.findViewById<TextView>(R.id.header_title).setText(item.type.titleResId)
        val action = itemView.findViewById<TextView>(R.id.header_action)
        // The RECENT branch comes first, so a RECENT header shows the clear text even when showAll
        // is true; any other header without showAll gets its action set to GONE, taking no space.
        when {
            item.type == ExploreSearchListHeaderItem.HeaderType.RECENT -> {
                action.setText(R.string.explore_search_clear)
                action.setVisible()
            }
            item.showAll -> {
                action.setText(R.string.achievements_show_all)
                action.setVisible()
            }
            else -> action.setGone()
        }
    }
}
