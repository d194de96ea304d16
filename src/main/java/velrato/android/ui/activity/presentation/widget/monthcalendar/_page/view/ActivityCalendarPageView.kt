/*
 * Shows one month as a seven-column RecyclerView grid and acts as the presenter's View. showMonth
 * hands the month to the presenter, which builds the day list with null leading blanks, calls
 * showDays, and subscribes to day taps on the page bus. A tap calls back selectDay and the pager
 * listener. Both showDays and selectDay redraw the whole grid from the days and selectedDay
 * fields. Detaching clears the presenter's subscription, so taps reach this page again only after
 * the next showMonth.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarPagerListener
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarSetup
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.presenter.ActivityCalendarPagePresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** One month of a month calendar as a grid of seven columns. */
class ActivityCalendarPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs), ActivityCalendarPagePresenter.View {

    /**
     * Created directly rather than injected; init points its view at this grid.
     */
    val presenter = ActivityCalendarPagePresenter()

    var setup: MonthCalendarSetup? = null
    var monthPagerListener: MonthCalendarPagerListener? = null

    /**
     * Null entries are the blank cells before the first day; the list is replaced whole by
     * showDays.
     */
    private var days: List<Timestamp?> = emptyList()
    private var selectedDay: Timestamp? = null

    init {
        // Seven columns make each row one week, so the leading blanks push day 1 under its
        // weekday.
        layoutManager = GridLayoutManager(context, 7)
        adapter = DayAdapter()
        presenter.view = this
    }

    fun showMonth(month: Timestamp) {
        presenter.showMonth(month)
    }

    override fun onDetachedFromWindow() {
        // The day-tap subject is a companion field that outlives this view, so without this clear
        // a detached page's presenter would keep receiving taps.
        presenter.subscriptions.clear()
        super.onDetachedFromWindow()
    }

    override fun getMonthCalendarSetup(): MonthCalendarSetup? = setup

    override fun getPagerListener(): MonthCalendarPagerListener? = monthPagerListener


    override fun showDays(days: List<Timestamp?>) {
        this.days = days
        adapter?.notifyDataSetChanged()
    }

    override fun selectDay(day: Timestamp) {
        selectedDay = day
        adapter?.notifyDataSetChanged()
    }

    private inner class DayAdapter : Adapter<ViewHolder>() {

        /**
         * The view type decides the holder kind, so blank cells never get a day holder or its
         * click handler.
         */
        override fun getItemViewType(position: Int): Int = if (days[position] == null) BLANK else DAY

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_calendar_day, parent, false)
            // Both kinds inflate the same layout; only day cells post taps.
            return if (viewType == DAY) ActivityCalendarDayViewHolder(view) else object : ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A non-null position always has the DAY type and so an ActivityCalendarDayViewHolder,
            // which is why the cast holds. isSameDay ignores the time of day when it marks the
            // selection.
            val day = days[position] ?: return
            (holder as ActivityCalendarDayViewHolder).bind(day, selectedDay?.isSameDay(day) == true)
        }

        override fun getItemCount(): Int = days.size
    }

    companion object {
        private const val BLANK = 0
        private const val DAY = 1
    }
}
