package velrato.android.common.presentation.widget.button

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

/**
 * Touch listener that clicks once on press, then again after [initialInterval] ms and every
 * [normalInterval] ms while the finger stays down. Returns [eventWillBeConsumed] for the touch
 * events it handles, so false leaves the view's own handling (e.g. its pressed state) in place.
 */
class RepeatListener(
    private val initialInterval: Int,
    private val normalInterval: Int,
    private val clickListener: View.OnClickListener,
    private val eventWillBeConsumed: Boolean
) : View.OnTouchListener {

    init {
        require(initialInterval >= 0 && normalInterval >= 0) { "negative interval" }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var touchedView: View? = null

    private val repeat = object : Runnable {
        override fun run() {
            val view = touchedView ?: return
            if (view.isEnabled) {
                handler.postDelayed(this, normalInterval.toLong())
                clickListener.onClick(view)
            } else {
                stop()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                handler.removeCallbacks(repeat)
                touchedView = view
                handler.postDelayed(repeat, initialInterval.toLong())
                view.isPressed = true
                clickListener.onClick(view)
                return eventWillBeConsumed
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                stop()
                return eventWillBeConsumed
            }
        }
        return false
    }

    private fun stop() {
        handler.removeCallbacks(repeat)
        touchedView?.isPressed = false
        touchedView = null
    }
}
