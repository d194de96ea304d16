/*
 * Sets the keyboard action to done and passes that action on to an optional listener.
 */
package velrato.android.common.presentation.widget.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText

/** Edit text that reports the keyboard's done action to [onActionDoneListener]. */
class InputTypedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    interface OnActionDoneListener {
        fun onActionDone()
    }

    var onActionDoneListener: OnActionDoneListener? = null

    init {
        imeOptions = EditorInfo.IME_ACTION_DONE
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // With no listener set, done does nothing extra.
                onActionDoneListener?.onActionDone()
            }
            // Returning false lets the default done handling, such as closing the keyboard, still
            // run.
            false
        }
    }
}
