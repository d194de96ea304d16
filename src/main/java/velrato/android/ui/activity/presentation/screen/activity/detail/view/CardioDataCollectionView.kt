/*
 * Rebuilds a row of equal-width cells on each bind call: duration, then distance and speed when
 * the value config has a distance, then a heart rate cell. Each tap calls the listener given to
 * bind. Every Listener method defaults to doing nothing, so a caller overrides only what it
 * handles. bind removes the old cells first, so it can be called again whenever the data changes.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.domain.conversion.Duration
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Locale

/**
 * The values of a cardio activity: duration, and distance and speed where the activity tracks a
 * distance. Each tap is reported to the listener given to [bind]; screens that edit the values
 * handle the edit events, the diary list handles the state events.
 */
class CardioDataCollectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onDurationClick() {}

        fun onDistanceClick() {}

        fun onRestClick() {}

        fun onSpeedClick() {}

        fun onDurationOrDistanceStateClicked() {}

        fun onHeartRateStateClicked() {}

        fun onRpeStateClicked() {}

        fun onEffortStateClicked() {}
    }

    init {
        orientation = HORIZONTAL
    }

    fun bind(data: ActivityEditableData, listener: Listener) {
        removeAllViews()
        val activity = data.activity

        val duration = cell(formatDuration(activity.duration))
        // Reports the state event first and then the edit event, so both kinds of listener get the
        // tap.
        duration.setOnClickListener {
            listener.onDurationOrDistanceStateClicked()
            listener.onDurationClick()
        }
        addView(duration, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        if (data.valueConfig.hasDistance()) {
            // Two decimals in the default locale followed by the unit's initial: a distance of 5
            // shows as "5.00" and the initial.
            val distance = cell(String.format(Locale.getDefault(), "%.2f %s", activity.distance.value, activity.distance.unit.initial))
            distance.setOnClickListener {
                listener.onDurationOrDistanceStateClicked()
                listener.onDistanceClick()
            }
            addView(distance, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

            // Speed has one decimal. Its tap reports only the edit event, with no state event.
            val speed = cell(String.format(Locale.getDefault(), "%.1f %s", activity.velocity.value, activity.velocity.unit.initial))
            speed.setOnClickListener { listener.onSpeedClick() }
            addView(speed, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }

        // Shows only the label, not a value.
        val heartRate = cell(resources.getString(R.string.heart_rate))
        heartRate.setOnClickListener { listener.onHeartRateStateClicked() }
        addView(heartRate, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * Formats as h:mm:ss with unpadded hours: 1 h 5 min 3 s gives "1:05:03".
     */
    private fun formatDuration(duration: Duration): String =
        String.format(Locale.getDefault(), "%d:%02d:%02d", duration.hours, duration.minutes, duration.seconds)

    private fun cell(text: String): TextView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        setPadding(padding, padding, padding, padding)
    }
}
