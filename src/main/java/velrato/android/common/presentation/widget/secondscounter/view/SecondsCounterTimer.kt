/*
 * The CountDownTimer behind SecondsCounter runs for the starting millisLeft with 100 ms ticks.
 * Each time the remaining time falls a full second below the last step, it lowers both shared
 * refs. When time runs out, it hides the counter's overlay and reports completion to the listener.
 */
package velrato.android.common.presentation.widget.secondscounter.view

import android.os.CountDownTimer
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlin.jvm.internal.Ref

class SecondsCounterTimer(val millisLeft: Ref.LongRef, val secondsRef: Ref.IntRef, val counter: SecondsCounter) : CountDownTimer(millisLeft.element, 100L) {

    override fun onFinish() {
        counter.findViewById<ConstraintLayout>(R.id.counter_holder).visibility = View.INVISIBLE
        counter.listener?.onCountdownFinished()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Ticks every 100 ms; the shown number only changes once a full second has passed
        if (millisUntilFinished < millisLeft.element - 1000) {
            // The threshold moves by exactly 1000 rather than to millisUntilFinished, so later
            // steps stay on whole-second marks even when a tick arrives late.
            millisLeft.element -= 1000
            secondsRef.element--
            counter.animateNumber(secondsRef.element)
        }
    }
}
