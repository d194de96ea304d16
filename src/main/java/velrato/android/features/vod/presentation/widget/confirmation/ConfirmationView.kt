/*
 * The view is a centered text view that shows a confirmation and hides itself again. Calling show
 * makes it visible and schedules hideRunnable after SHOW_MILLIS. Calling hide cancels that
 * schedule.
 */
package velrato.android.features.vod.presentation.widget.confirmation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A short confirmation over the screen; it hides itself after [SHOW_MILLIS].
 */
class ConfirmationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    companion object {
        const val SHOW_MILLIS = 2_000L
    }

    private val hideRunnable = Runnable { hide() }

    init {
        gravity = Gravity.CENTER
        // A view made in code starts hidden. One inflated from XML keeps the visibility set in its
        // layout.
        if (attrs == null) {
            visibility = View.GONE
        }
    }

    fun setTitle(title: String) {
        text = title
    }

    fun show() {
        visibility = View.VISIBLE
        // Dropping the pending hide restarts the timer. For example, show at 0 ms and again at
        // 1500 ms hides the view at 3500 ms, not 2000 ms.
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, SHOW_MILLIS)
    }

    fun hide() {
        removeCallbacks(hideRunnable)
        visibility = View.GONE
    }
}
