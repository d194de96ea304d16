/*
 * Lets the chosen metrics be reordered by dragging. Long-press drag is off, so a drag starts only
 * when a row calls startDrag from its handle, and only chosen rows get up and down flags. onMove
 * refuses any target that is not a chosen metric. For rows [header, A, B, other header, C], B can
 * swap with A but not with the other header.
 */
package velrato.android.common.presentation.progress.selector.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.progress.selector.model.BodyMetricsListItem
import java.util.Collections

/**
 * Lets the chosen metrics be dragged (from their handle) to another place among the chosen ones;
 * their order is the order of the graphs.
 */
class BodyMetricsDragHelper(private val adapter: BodyMetricsAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val item = adapter.items.getOrNull(viewHolder.adapterPosition)
        return if (item is BodyMetricsListItem && item.isSelected) {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        } else {
            0
        }
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        val targetItem = adapter.items.getOrNull(to)
        // Keeps the chosen metrics as one block between the two headers.
        if (targetItem !is BodyMetricsListItem || !targetItem.isSelected) {
            return false
        }
        // Swaps the adapter's own list, then tells the RecyclerView, so the data and the rows stay
        // in the same order.
        Collections.swap(adapter.items, from, to)
        adapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
