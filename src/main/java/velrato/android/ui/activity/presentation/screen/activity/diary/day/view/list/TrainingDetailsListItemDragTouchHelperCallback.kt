/*
 * Links RecyclerView's ItemTouchHelper to a reorder listener. The helper asks getMovementFlags
 * whether a row may be dragged, canDropOver whether the row under it may take its place, and
 * onMove for each swap, which is passed on as two adapter positions. onSelectedChanged and
 * clearView bracket the drag so the row can change its look, and clearView also reports the drop.
 * With long press off, a drag begins only when startDrag is called on the helper.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder

/**
 * Drag-to-reorder for the training details list. Only rows that say they can move are dragged,
 * and only onto other such rows; drags start from the row's handle, never from a long press. The
 * listener gets every step of a drag and the drop.
 */
class TrainingDetailsListItemDragTouchHelperCallback(private val listener: MovableItemTouchHelperCallback.Listener) :
        ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is CanMoveActivityItemViewHolder && viewHolder.isMoveable()) {
            // Vertical drag only; the swipe flags are 0, so rows are never swiped.
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        } else {
            0
        }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        target is CanMoveActivityItemViewHolder && target.isMoveable()

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        // A row that has no adapter position, for example one being removed, reports NO_POSITION;
        // returning false leaves the rows as they are.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false
        }
        listener.onItemMove(from, to)
        // True tells the helper the swap was made, so it keeps dragging from the new place.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The super call keeps the helper's default handling of the selection change.
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder is CanMoveActivityItemViewHolder) {
            viewHolder.onDragStart()
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is CanMoveActivityItemViewHolder) {
            viewHolder.onDragEnd()
        }
        // Called once when the drag ends, even if no onMove came before it, so the listener may
        // get a drop with nothing moved.
        listener.onItemDropped()
    }
}
