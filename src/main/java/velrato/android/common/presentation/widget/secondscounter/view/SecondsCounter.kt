/*
 * A countdown overlay. start makes the holder visible and shows the first number. A
 * SecondsCounterTimer then ticks every 100 ms, calls back into animateNumber once per elapsed
 * second, and hides the holder when time runs out. start and the timer share two mutable refs: the
 * milliseconds left at the last step, and the number on screen. Tapping the holder cancels the
 * run, and the listener is told whether the run finished or was cancelled.
 */
package velrato.android.common.presentation.widget.secondscounter.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.Ref
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class SecondsCounter(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    private var seconds = 0

    var listener: Listener? = null

    /**
     * Holds the running timer so cancel can stop it; each start call replaces it.
     */
    var timer: CountDownTimer? = null

    interface Listener {
        fun onCountdownFinished()
        fun onCountdownCancelled()
    }

    init {
        View.inflate(getContext(), R.layout.widget_counter, this)
        CommonInjector.getViewComponent(this).inject(this)

        findViewById<ConstraintLayout>(R.id.counter_holder).setOnClickListener { cancel() }
    }

    /** Shows the overlay and counts [seconds] down, one number a second. */
    fun start(seconds: Int) {
        // These refs are created fresh for each run and handed to the timer, which lowers both on
        // every elapsed second. For example, start(3) shows 3, then 2 once under 2000 ms remain,
        // then 1 under 1000 ms; onFinish then hides the overlay, so 0 is never shown.
        val millisLeft = Ref.LongRef().apply { element = seconds * 1000L }
        val secondsRef = Ref.IntRef().apply { element = seconds }
        findViewById<ConstraintLayout>(R.id.counter_holder).visibility = View.VISIBLE
        animateNumber(seconds)
        timer = SecondsCounterTimer(millisLeft, secondsRef, this).start()
    }

    fun cancel() {
        // Stopping the timer first keeps onFinish and its finished callback from firing after a
        // cancel.
        timer?.cancel()
        // Drops the shrunk, faded end state that fillAfter would otherwise keep on screen.
        findViewById<AppCompatTextView>(R.id.number_text_view).clearAnimation()
        findViewById<ConstraintLayout>(R.id.counter_holder).visibility = View.INVISIBLE
        listener?.onCountdownCancelled()
    }

    fun animateNumber(number: Int) {
        findViewById<AppCompatTextView>(R.id.number_text_view).text = number.toString()
        findViewById<AppCompatTextView>(R.id.number_text_view).alpha = 1f

        // Scales down to a quarter around the view centre over 1000 ms, while the fade runs from
        // 400 ms to 1000 ms. Both end together, when the timer's next second begins.
        val zoomOutAnimation = ScaleAnimation(1.0f, 0.25f, 1.0f, 0.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        zoomOutAnimation.duration = 1000L

        val fadeOutAnimation = AlphaAnimation(1f, 0f)
        fadeOutAnimation.startOffset = 400
        fadeOutAnimation.duration = 600

        // Passing false lets each child animation keep its own interpolator.
        val animation = AnimationSet(false)
        animation.addAnimation(zoomOutAnimation)
        animation.addAnimation(fadeOutAnimation)

        findViewById<AppCompatTextView>(R.id.number_text_view).startAnimation(animation)
        // Holds the last frame after the animation ends, until the next animateNumber call resets
        // the text and alpha.
        findViewById<AppCompatTextView>(R.id.number_text_view).animation.fillAfter = true
    }

    companion object
}
