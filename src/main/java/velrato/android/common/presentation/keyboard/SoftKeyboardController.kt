package velrato.android.common.presentation.keyboard

import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import javax.inject.Inject

class SoftKeyboardController @Inject constructor(context: Context) {

    val inputMethodManager: InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /**
     * Runs after the view's pending layout: the input method only shows the keyboard for a
     * focused, attached view, so focus is requested first.
     */
    fun showKeyboard(view: View) {
        view.post {
            view.requestFocus()
            inputMethodManager.showSoftInput(view, 0)
        }
    }

    fun hideKeyboard(windowToken: IBinder?) {
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }

    fun hideSoftKeyboard(windowToken: IBinder?) = hideKeyboard(windowToken)
}
