/*
 * Draws the heart-rate zones as a row of equal-width coloured columns, one per `HeartRateZone`,
 * built in enum order. `showZone` animates every column at once: the current zone's column rises
 * to full height and the others sink to a third. A null zone lowers them all.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.animation.AnimationUpdateHandler
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateZone
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The five heart-rate zones side by side, one [Pin] each; the pin of the current zone rises to the
 * full height, the others sink to a third of it.
 */
class HeartRateZoneBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val pins: Map<HeartRateZone, Pin>

    /**
     * Pins are created in enum order and coloured by ordinal, so `ZONE_COLORS` needs one entry per
     * zone, five today.
     */
    init {
        orientation = HORIZONTAL
        pins = HeartRateZone.values().associateWith { zone ->
            Pin(context).also {
                it.setColor(ZONE_COLORS[zone.ordinal])
                // Width 0 with weight 1 gives each pin an equal share of the bar's width.
                addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            }
        }
    }

    fun showZone(zone: HeartRateZone?) {
        pins.forEach { (pinZone, pin) -> pin.raise(pinZone == zone) }
    }

    /** One zone's column: its child [R.id.pin] grows from the bottom. */
    class Pin @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : FrameLayout(context, attrs) {

        /**
         * The inner view starts at height 0 and sits at the bottom, so a raise makes it grow
         * upward.
         */
        private val pin = View(context).apply { id = R.id.pin }

        init {
            addView(pin, LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM))
        }

        fun setColor(color: Int) {
            pin.setBackgroundColor(color)
        }

        /**
         * The animation starts from the current height, so quick zone changes continue from where
         * the pin is. For example, with a column 300 px tall, the raised pin goes to 300 and the
         * others to 100. Before layout `height` is 0, so the target is 0.
         */
        fun raise(raised: Boolean) {
            val target = if (raised) height else height / 3
            ValueAnimator.ofInt(pin.layoutParams.height, target).apply {
                duration = ANIMATION_DURATION
                addUpdateListener(AnimationUpdateHandler(this@Pin))
                start()
            }
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 300L
        private val ZONE_COLORS = intArrayOf(
            Color.rgb(158, 158, 158),
            Color.rgb(33, 150, 243),
            Color.rgb(76, 175, 80),
            Color.rgb(255, 152, 0),
            Color.rgb(244, 67, 54)
        )
    }
}
