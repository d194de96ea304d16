/*
 * Keeps the history graph and list scrolled to the same entry. A click in one view is turned into
 * a pair of positions, graph first and list second, and that pair is passed to scrollToPositions.
 */
package activity.history.listeners

import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import rx.functions.Action1

class HistoryItemClickAction(private val activity: ActivityHistoryActivity, private val type: Int) : Action1<Any> {

    override fun call(item: Any) {
        when (type) {
            0 -> {
                val graphItemClicked = item as ActivityHistoryGraphItemViewHolder.GraphItemClicked
                // The two views run in opposite order, so position p in one maps to count - 1 - p
                // in the other. With 10 list items, graph position 2 pairs with list position 7.
                activity.scrollToPositions(graphItemClicked.position, activity.listAdapter!!.getItemCount() - 1 - graphItemClicked.position)
            }
            else -> {
                val listItemClicked = item as ActivityHistoryListItemViewHolder.ListItemClicked
                activity.scrollToPositions(activity.graphAdapter!!.getItemCount() - 1 - listItemClicked.position, listItemClicked.position)
            }
        }
    }
}
