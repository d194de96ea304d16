package keyboard

import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper

/** Posted once the content is laid out at full height again: tells the helper's listener the keyboard is gone. */
class KeyboardHiddenRunnable(private val helper: AdjustResizeKeyboardScrollViewHelper) : Runnable {
    override fun run() {
        helper.childOfContent.requestLayout()
        helper.keyboardChangeListener?.onKeyboardHidden()
    }
}
