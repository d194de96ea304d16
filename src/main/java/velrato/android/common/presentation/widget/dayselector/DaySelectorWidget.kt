/*
 * Draws a row of seven equally wide day labels, Monday to Sunday, and keeps the picked ones in
 * selectedDays as Calendar day-of-week numbers. The init block injects the accent colour, builds
 * one TextView per WEEKDAYS entry in order and hands each click to a ClickGuardListener with the
 * widget, the view and its day. setSelectedDays replaces the list and restyles every label through
 * applyDayStyle, which draws a filled accent circle for a picked day and an accent outline for any
 * other.
 */
package velrato.android.common.presentation.widget.dayselector

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.listeners.ClickGuardListener
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import java.text.DateFormatSymbols
import java.util.Calendar
import javax.inject.Inject

/**
 * A row of the seven weekdays, Monday first, as round toggles. [selectedDays] holds the picked
 * days as `Calendar.DAY_OF_WEEK` values; tapping a day toggles it, but the last picked day
 * stays picked. Picked days are filled with the accent colour.
 */
class DaySelectorWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    val selectedDays: MutableList<Int> = mutableListOf()

    private val dayViews = mutableListOf<TextView>()

    init {
        orientation = HORIZONTAL
        // In the layout editor injection is skipped, so accentColor stays unset and applyDayStyle
        // uses dark grey instead of reading it.
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).inject(this)
        }
        val shortNames = DateFormatSymbols.getInstance().shortWeekdays
        WEEKDAYS.forEach { calendarDay ->
            val dayView = TextView(context)
            // The locale's short name is cut to two letters, e.g. "Mon" becomes "Mo".
            dayView.text = shortNames[calendarDay].take(2)
            dayView.gravity = Gravity.CENTER
            // Height is 36 dp in pixels, e.g. 72 px at density 2; width 0 with weight 1 splits the
            // row evenly.
            val size = (DAY_SIZE_DP * resources.displayMetrics.density).toInt()
            addView(dayView, LayoutParams(0, size, 1f))
            dayView.setOnClickListener(ClickGuardListener(this, dayView, calendarDay))
            dayViews.add(dayView)
            applyDayStyle(false, dayView)
        }
    }

    fun setSelectedDays(days: IntArray) {
        selectedDays.clear()
        // Values outside WEEKDAYS and repeats are dropped, e.g. [2, 2, 9, 1] leaves [MONDAY,
        // SUNDAY].
        days.filter { it in WEEKDAYS }.distinct().forEach { selectedDays.add(it) }
        // dayViews and WEEKDAYS were filled in the same loop, so a view's index gives its day.
        dayViews.forEachIndexed { position, view ->
            val selected = selectedDays.contains(WEEKDAYS[position])
            view.isSelected = selected
            applyDayStyle(selected, view)
        }
    }

    fun applyDayStyle(selected: Boolean, dayNameView: View) {
        val accent = if (isInEditMode) Color.DKGRAY else accentColor.get()
        val circle = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            if (selected) {
                color = ColorStateList.valueOf(accent)
            } else {
                // Stroke width is the density truncated to whole pixels, at least 1, e.g. 2.625
                // gives 2 and 0.75 gives 1.
                setStroke(resources.displayMetrics.density.toInt().coerceAtLeast(1), accent)
            }
        }
        dayNameView.background = circle
        (dayNameView as? TextView)?.setTextColor(if (selected) Color.WHITE else accent)
    }

    companion object {
        private const val DAY_SIZE_DP = 36f
        private val WEEKDAYS = intArrayOf(
            Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY
        )
    }
}
