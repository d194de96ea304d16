package velrato.android.common.presentation.keyboard

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * Calls onAction when the keyboard's action key matches [action]; other actions are left to the
 * system.
 */
abstract class SimpleEditorActionListener(private val action: Action) : TextView.OnEditorActionListener {

    enum class Action(val imeAction: Int) {
        DONE(EditorInfo.IME_ACTION_DONE),
        NEXT(EditorInfo.IME_ACTION_NEXT),
    }

    abstract fun onAction()

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == action.imeAction) {
            onAction()
            return true
        }
        return false
    }
}
