package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.SwipeableViewHolder

/**
 * Swipe an activity row to the side to act on it (the listener decides what, e.g. mark it done).
 * The row follows the finger for at most [maxSwipeDistancePx] and a swipe counts once it is that
 * far; the row always springs back, as the item stays in the list.
 */
class TrainingDetailsListItemSwipeTouchHelperCallback(
    private val context: Context,
    private val maxSwipeDistancePx: Float,
    private val onSwiped: (ActivityDiaryDayItem) -> Unit
) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is SwipeableViewHolder && viewHolder.canSwipe()) {
            makeMovementFlags(0, ItemTouchHelper.START or ItemTouchHelper.END)
        } else {
            0
        }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        val width = viewHolder.itemView.width
        return if (width > 0) (maxSwipeDistancePx / width).coerceAtMost(1f) else super.getSwipeThreshold(viewHolder)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val limitedDx = dX.coerceIn(-maxSwipeDistancePx, maxSwipeDistancePx)
        super.onChildDraw(c, recyclerView, viewHolder, limitedDx, dY, actionState, isCurrentlyActive)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val holder = viewHolder as TrainingDetailsActivityItemViewHolder
        onSwiped(holder.item)
        // The item stays in the list, so its row is bound again in place.
        (holder.itemView.parent as? RecyclerView)?.adapter?.notifyItemChanged(holder.adapterPosition)
        holder.onSwipeEnd()
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is SwipeableViewHolder) {
            viewHolder.onSwipeReset()
        }
    }
}
