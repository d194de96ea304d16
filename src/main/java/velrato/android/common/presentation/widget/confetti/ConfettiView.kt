package velrato.android.common.presentation.widget.confetti

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.rx.ValueDiscardingAction
import app.rx.dispatch.CallbackDispatcher
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.concurrent.TimeUnit

/**
 * Layer that rains confetti: [start] drops [particleCount] pieces, one every
 * [EMIT_INTERVAL_MILLIS], each a random drawable of [drawableResIds] falling from the top edge
 * (CallbackDispatcher places and animates each piece). Stops when detached.
 */
class ConfettiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var drawableResIds: IntArray = intArrayOf(
        R.drawable.widget_confetti_red,
        R.drawable.widget_confetti_yellow,
        R.drawable.widget_confetti_blue
    )

    private var subscription: Subscription? = null

    init {
        isClickable = false
    }

    fun start() {
        subscription?.unsubscribe()
        subscription = Observable.interval(EMIT_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
            .take(particleCount)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallbackDispatcher(this), ValueDiscardingAction(8)::call)
    }

    override fun onDetachedFromWindow() {
        subscription?.unsubscribe()
        super.onDetachedFromWindow()
    }

    companion object {
        const val particleCount = 60
        const val EMIT_INTERVAL_MILLIS = 50L
    }
}
