/*
 * Footer gesture detector that, when the finger lifts, turns the listener's recorded lastAction
 * and scrollDirection into bus events. Every other touch event goes to the standard
 * GestureDetector with the same listener.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

import velrato.android.common.extensions.emit
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.PrideRelFooterGestureListener

open class DragAndTapGestureDetector constructor(context: Context, val listener: PrideRelFooterGestureListener) : GestureDetector(context, listener) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // ACTION_UP always returns true here and never reaches super, even when no event is
        // emitted.
        if (event.action == MotionEvent.ACTION_UP) {
            val lastAction = listener.lastAction
            val singleTapUp = lastAction == 0
            val doubleTap = lastAction == 2

            if (singleTapUp) {
                PrideRelBus.sOnFooterSingleTapUp.onNext(null)
            } else if (doubleTap && listener.scrollDirection == 1) {
                PrideRelBus.sOnFooterDraggedUp.onNext(null)
            }
            return true
        }
        return super.onTouchEvent(event)
    }

}
