package velrato.android.ui.activity.presentation.screen.activity.history.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Layout manager of the history graph and list, which scroll each other: a smooth scroll puts the
 * target item at the start, slowly enough for the two lists to be followed together. The scroll
 * is started on the next frame, so a scroll asked for during a layout pass does not fail.
 */
class ParallelLinearLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        if (position < 0 || position >= itemCount) {
            return
        }
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START

            override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                MILLISECONDS_PER_INCH / displayMetrics.densityDpi
        }
        smoothScroller.targetPosition = position
        recyclerView.post {
            try {
                startSmoothScroll(smoothScroller)
            } catch (e: IllegalArgumentException) {
                // The list changed before the scroll could start; it is dropped.
            }
        }
    }

    companion object {
        private const val MILLISECONDS_PER_INCH = 100f
    }
}
