package velrato.android.ui.activity.presentation.widget.activity.player

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * The seconds counted down before a streamed video starts. Each second the remaining count is
 * shown and the callback hears it; at zero the callback hears the countdown is over.
 */
class ActivityPlayerCountdown @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    interface CountdownCallback {
        /** [secondsRemaining] seconds are left of the countdown started at [startTime] (epoch ms). */
        fun onCountdownTick(startTime: Long, secondsRemaining: Int)

        fun onCountdownFinished()
    }

    var countdownCallback: CountdownCallback? = null
    var countdownTimer: CountDownTimer? = null

    /** When the running countdown was started, in epoch milliseconds. */
    var startTime: Long = 0
        private set

    init {
        gravity = Gravity.CENTER
    }

    fun setCountdownText(text: String) {
        this.text = text
    }

    /** Counts [seconds] down to zero; a countdown already running is dropped. */
    fun startCounter(seconds: Int) {
        countdownTimer?.cancel()
        startTime = System.currentTimeMillis()
        setCountdownText(seconds.toString())
        countdownTimer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val remaining = ((millisUntilFinished + 999) / 1000).toInt()
                setCountdownText(remaining.toString())
                countdownCallback?.onCountdownTick(startTime, remaining)
            }

            override fun onFinish() {
                setCountdownText("")
                countdownCallback?.onCountdownFinished()
            }
        }.start()
    }

    fun stopCounter() {
        countdownTimer?.cancel()
        countdownTimer = null
        setCountdownText("")
    }
}
