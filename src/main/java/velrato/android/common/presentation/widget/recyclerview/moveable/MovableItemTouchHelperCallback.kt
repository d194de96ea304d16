package velrato.android.common.presentation.widget.recyclerview.moveable

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder for vertical lists. Drags start from code (a handle calls
 * ItemTouchHelper.startDrag), not from a long press. Each step of a drag reports the move; letting
 * go reports the drop.
 */
class MovableItemTouchHelperCallback(private val listener: Listener) : ItemTouchHelper.Callback() {

    /** Implement the move under either name; onItemMove passes on to onItemMoved by default. */
    interface Listener {
        fun onItemMove(fromPosition: Int, toPosition: Int) {
            onItemMoved(fromPosition, toPosition)
        }

        fun onItemMoved(fromPosition: Int, toPosition: Int) {}

        fun onItemDropped() {}
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false
        }
        listener.onItemMove(from, to)
        recyclerView.adapter?.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listener.onItemDropped()
    }
}
