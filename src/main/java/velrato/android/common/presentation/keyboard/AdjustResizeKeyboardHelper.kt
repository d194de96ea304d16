package velrato.android.common.presentation.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * adjustResize does nothing for screens drawn under a translucent status bar, so the keyboard
 * would cover the input. This shrinks the activity's content to the part of the window the
 * keyboard leaves visible, and gives the full height back when the keyboard closes.
 * Call after setContentView.
 */
class AdjustResizeKeyboardHelper {

    private var content: View? = null
    private var usableHeightPrevious = 0
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun attach(activity: Activity) {
        val contentFrame = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val child = contentFrame.getChildAt(0) ?: return
        detach()
        content = child
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { resizeToVisibleFrame(child) }
        listener = layoutListener
        child.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun bind(activity: Activity) = attach(activity)

    fun watchDialogs(activity: Activity) = attach(activity)

    fun detach() {
        val view = content ?: return
        listener?.let { view.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        content = null
        listener = null
        usableHeightPrevious = 0
    }

    private fun resizeToVisibleFrame(view: View) {
        val visible = Rect()
        view.getWindowVisibleDisplayFrame(visible)
        // The frame's bottom is where the keyboard starts; top is kept because the content is
        // drawn from the top of the window, under the status bar.
        val usableHeight = visible.bottom
        if (usableHeight == usableHeightPrevious) {
            return
        }
        val fullHeight = view.rootView.height
        val keyboardHeight = fullHeight - usableHeight
        val params = view.layoutParams
        // A difference of more than a quarter of the screen is the keyboard, not a navigation bar.
        params.height = if (keyboardHeight > fullHeight / 4) usableHeight else ViewGroup.LayoutParams.MATCH_PARENT
        view.requestLayout()
        usableHeightPrevious = usableHeight
    }
}
