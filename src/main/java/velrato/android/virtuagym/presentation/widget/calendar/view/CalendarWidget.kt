/*
 * Builds the plan's day calendar from a week strip of seven day views and a day pager, and keeps
 * both on the presenter's current day. Taps on a weekday and page swipes both go to
 * presenter.showDay. The presenter answers through the View methods: showDate relabels the strip,
 * showWeekDayIndicators sets the dots, showDayActivities moves the pager, and showCurrentDay ends
 * the loading state.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.widget.calendar.presenter.CalendarWidgetPresenter
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.io.Serializable
import java.util.Calendar
import javax.inject.Inject

/**
 * The day calendar of the plan: a title, the week of the shown day with a dot per day, and a
 * pager with the diary entries of one day per page. Tapping a weekday or paging shows that day.
 */
class CalendarWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), CalendarWidgetPresenter.View {

    /** Where to go after activities were added elsewhere: the day and what changed on it. */
    class RedirectData(val data: DiaryModifiedActivitiesData, val isAddedUsingWearable: Boolean) : Serializable

    @Inject lateinit var presenter: CalendarWidgetPresenter

    /**
     * Both pagers are looked up on each access rather than cached, so they only work once inflate
     * in init has run.
     */
    private val dayPager: CalendarDayPager get() = findViewById(R.id.day_pager)
    private val innerPager: ViewPager2 get() = dayPager.findViewById(R.id.day_pager_inner)

    init {
        orientation = VERTICAL
        inflate(context, R.layout.widget_calendar, this)
        // In the layout editor only the inflated layout is drawn; injection, the presenter and the
        // day views are skipped.
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
            presenter.view = this
            val weekDays = findViewById<LinearLayout>(R.id.week_days)
            // Seven views, one per day of a week; showDate and showWeekDayIndicators walk them by
            // child index.
            repeat(7) {
                val dayView = WeekPagerDayView(context)
                // The tapped view's own day, set by showDate, decides which day opens.
                dayView.setOnClickListener { presenter.showDay((it as WeekPagerDayView).day) }
                weekDays.addView(dayView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            // Skips the day already shown, so when showDayActivities moves the pager, the
            // resulting page change does not call showDay again and loop.
            dayPager.pageListener = { day -> if (!day.isSameDay(presenter.currentDay)) presenter.showDay(day) }
            // The calendar opens on today.
            presenter.showDay(Timestamp.now())
        }
    }

    fun getSelectedDay(): Timestamp = presenter.currentDay

    fun redirect(redirectData: RedirectData) {
        presenter.loadDay(redirectData.data.timestamp, redirectData.data)
    }

    override fun setWidgetTitle(title: String) {
        findViewById<TextView>(R.id.calendar_title).text = title
    }

    override fun showDate(date: Timestamp) {
        val weekDays = findViewById<LinearLayout>(R.id.week_days)
        // The first child gets the start of the given date's week at midnight, and each following
        // child one day later.
        val calendar = date.startOfWeek().startOfDay().toCalendar()
        for (i in 0 until weekDays.childCount) {
            val dayView = weekDays.getChildAt(i) as WeekPagerDayView
            val day = Timestamp.fromMillis(calendar.timeInMillis)
            dayView.setDay(day)
            dayView.setSelected(day.isSameDay(date), day.isToday())
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    override fun showLoading() {
        findViewById<View>(R.id.calendar_loader).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.calendar_loader).visibility = View.GONE
    }

    override fun showWeekDayIndicators(indicators: Map<Long, WeekPagerDayView.WeekDayIndicatorState>) {
        val weekDays = findViewById<LinearLayout>(R.id.week_days)
        for (i in 0 until weekDays.childCount) {
            val dayView = weekDays.getChildAt(i) as WeekPagerDayView
            // Keys are start-of-day millis, as the interactor builds them; a day missing from the
            // map shows no dot.
            dayView.setIndicatorState(indicators[dayView.day.startOfDay().getMillis()] ?: WeekPagerDayView.WeekDayIndicatorState.NONE)
        }
    }

    override fun showDayActivities(day: Timestamp, data: DiaryModifiedActivitiesData?) {
        val position = dayPager.adapter.getPosition(day)
        // setCurrentItem with smooth scroll off jumps straight to the page; it is skipped when the
        // pager is already there, so no page change fires.
        if (innerPager.currentItem != position) {
            innerPager.setCurrentItem(position, false)
        }
    }

    override fun showCurrentDay(day: Timestamp) {
        // Only ends the loading state that showLoading started.
        hideLoading()
    }
}
