/*
 * Builds one habit week row in code: a vertical stack of title, subtitle and a horizontal day row,
 * which bind fills. bind can run again on the same view because it clears the day row before it
 * adds one label per day of the item.
 */
package velrato.android.features.habits.presentation.widget.habitweek.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.listeners.ClickGuardListener
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItem
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One habit's week: title, subtitle and a row of seven days, reached days marked. A tapped day
 * goes to [listener].
 */
class HabitWeekWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onDayClicked(day: Timestamp)
    }

    lateinit var listener: Listener

    private val titleView = TextView(context)
    private val subtitleView = TextView(context)
    private val daysRow = LinearLayout(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(subtitleView)
        addView(daysRow)
    }

    fun bind(item: HabitWeekWidgetItem) {
        titleView.text = item.title
        subtitleView.text = item.subtitle
        daysRow.removeAllViews()
        // The pattern EEE gives the short weekday name in the device locale, for example Mon.
        val dayFormat = SimpleDateFormat("EEE", Locale.getDefault())
        item.days.forEachIndexed { position, day ->
            val dayView = TextView(context).apply {
                gravity = Gravity.CENTER
                text = dayFormat.format(day.date.toDate())
                isSelected = day.isCompleted
                // Completed days are selected and fully opaque, and the other days are half
                // transparent.
                alpha = if (day.isCompleted) 1f else 0.5f
                setOnClickListener(ClickGuardListener(this@HabitWeekWidgetView, item, position))
            }
            // A width of 0 with weight 1 splits the row evenly across the item's days.
            daysRow.addView(dayView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
