package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import keyboard.KeyboardHiddenRunnable

/**
 * Keeps an edge-to-edge screen's content above the keyboard, where the window's adjustResize does
 * not: while the keyboard shows, the content is as high as the space left above it; otherwise it
 * is as high as the display. The listener hears each new height.
 */
class AdjustResizeKeyboardScrollViewHelper(activity: Activity) {

    interface KeyboardChangeListener {
        /** The content is now [height] pixels high, above the shown keyboard. */
        fun onKeyboardHeightChanged(height: Int)

        fun onKeyboardHidden()
    }

    val childOfContent: View = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    var keyboardVisible: Boolean = false
    var keyboardHeight: Int = 0
    var keyboardChangeListener: KeyboardChangeListener? = null

    init {
        ViewCompat.setOnApplyWindowInsetsListener(childOfContent) { _, insets ->
            keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val height = if (keyboardVisible) {
                childOfContent.rootView.height - insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            } else {
                childOfContent.resources.displayMetrics.heightPixels
            }
            childOfContent.layoutParams.height = height
            keyboardHeight = height
            // Posted so the new height is laid out before the listener hears of it.
            if (keyboardVisible) {
                childOfContent.post { keyboardChangeListener?.onKeyboardHeightChanged(height) }
            } else {
                childOfContent.post(KeyboardHiddenRunnable(this))
            }
            insets
        }
    }
}
