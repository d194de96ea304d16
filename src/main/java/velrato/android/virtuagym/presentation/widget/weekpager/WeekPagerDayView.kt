/*
 * Builds, in code with no layout file, a vertical column of weekday letter, day number and a small
 * square indicator. setDay fills both texts from a Timestamp, setSelected styles the day number,
 * and setIndicatorState shows or colours the square with the injected accent colour. accentColor
 * is injected only outside the layout editor.
 */
package velrato.android.virtuagym.presentation.widget.weekpager

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.virtuagym.data.injection.Injector
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * One day of a week strip: the weekday letter, the day of the month and a dot that tells whether
 * the day has nothing, something planned or everything done.
 */
class WeekPagerDayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    enum class WeekDayIndicatorState { NONE, PLANNED, COMPLETED }

    @Inject lateinit var accentColor: AccentColor

    private val weekDayView = TextView(context).apply { gravity = Gravity.CENTER }
    private val dayView = TextView(context).apply { gravity = Gravity.CENTER }
    private val indicatorView = View(context)

    /**
     * Set only by setDay; reading it before then throws.
     */
    lateinit var day: Timestamp
        private set

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Injection is skipped in the editor preview so the view can still render there.
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
        }
        addView(weekDayView)
        addView(dayView)
        // Six density-independent pixels: at density 2.0 the square is 12 px with a 6 px top
        // margin.
        val size = (6 * resources.displayMetrics.density).toInt()
        addView(indicatorView, LayoutParams(size, size).apply { topMargin = size / 2 })
    }

    fun setDay(day: Timestamp) {
        this.day = day
        // EEEEE is the narrow weekday form, often one letter, and d has no leading zero; both
        // follow the device's default locale.
        weekDayView.text = SimpleDateFormat("EEEEE", Locale.getDefault()).format(day.toDate())
        dayView.text = SimpleDateFormat("d", Locale.getDefault()).format(day.toDate())
    }

    fun setSelected(selected: Boolean, isToday: Boolean) {
        dayView.setTypeface(null, if (selected || isToday) Typeface.BOLD else Typeface.NORMAL)
        // Today is bold, but only the selected day gets the accent; the others copy the weekday
        // letter's colour.
        dayView.setTextColor(if (selected) accentColor.get() else weekDayView.currentTextColor)
    }

    fun setIndicatorState(state: WeekDayIndicatorState) {
        when (state) {
            // INVISIBLE rather than GONE keeps the square's space, so days with and without a dot
            // stay aligned.
            WeekDayIndicatorState.NONE -> indicatorView.visibility = View.INVISIBLE
            WeekDayIndicatorState.PLANNED -> {
                indicatorView.visibility = View.VISIBLE
                // The AND keeps the colour's RGB and limits its alpha to 0x60 bits: an opaque
                // accent becomes alpha 0x60, fainter than the completed dot.
                indicatorView.setBackgroundColor(accentColor.get() and 0x60FFFFFF)
            }
            WeekDayIndicatorState.COMPLETED -> {
                indicatorView.visibility = View.VISIBLE
                indicatorView.setBackgroundColor(accentColor.get())
            }
        }
    }
}
