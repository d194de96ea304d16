package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row that can be dragged to another place in its list. While dragged it is lifted by scaling it
 * up a little; dropping it scales it back.
 */
abstract class CanMoveActivityItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun isMoveable(): Boolean

    /** The row was picked up. */
    open fun onDragStart() {
        animateScale(1f, DRAG_SCALE)
    }

    /** The row was let go. */
    open fun onDragEnd() {
        animateScale(itemView.scaleX, 1f)
    }

    private fun animateScale(from: Float, to: Float) {
        ValueAnimator.ofFloat(from, to).apply {
            duration = 150
            addUpdateListener {
                val scale = it.animatedValue as Float
                itemView.scaleX = scale
                itemView.scaleY = scale
            }
            start()
        }
    }

    companion object {
        const val DRAG_SCALE = 1.03f
    }
}
