package listeners

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity

/**
 * Starting to scroll the settings takes the focus off any field and closes the keyboard; the
 * touch itself goes on to the scroll view.
 */
class ScrollViewTouchListener(private val activity: AppCompatActivity) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val focused = activity.currentFocus ?: return false
            focused.clearFocus()
            val inputMethodManager = activity.getSystemService(InputMethodManager::class.java)
            inputMethodManager?.hideSoftInputFromWindow(focused.windowToken, 0)
        }
        return false
    }
}
