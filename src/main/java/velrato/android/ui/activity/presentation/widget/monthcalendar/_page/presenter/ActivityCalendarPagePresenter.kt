package velrato.android.ui.activity.presentation.widget.monthcalendar._page.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarPagerListener
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarSetup
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import java.util.Calendar
import javax.inject.Inject

/**
 * One month of a month calendar: its days in weeks, starting on the locale's first day of the
 * week. A tapped day is highlighted when the setup allows it, and reported to the pager listener.
 */
class ActivityCalendarPagePresenter @Inject constructor() : Presenter() {

    interface View {
        fun getMonthCalendarSetup(): MonthCalendarSetup?

        fun getPagerListener(): MonthCalendarPagerListener?

        /** [days] holds null for the empty cells before the month's first day. */
        fun showDays(days: List<Timestamp?>)

        fun selectDay(day: Timestamp)
    }

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    fun showMonth(month: Timestamp) {
        val calendar = month.startOfDay().toCalendar().apply { set(Calendar.DAY_OF_MONTH, 1) }
        val leadingBlanks = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.firstDayOfWeek + 7) % 7
        val days = ArrayList<Timestamp?>()
        repeat(leadingBlanks) { days.add(null) }
        val dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (dayOfMonth in 1..dayCount) {
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            days.add(Timestamp.fromMillis(calendar.timeInMillis))
        }
        view.showDays(days)
        view.getMonthCalendarSetup()?.selectedDay?.let { view.selectDay(it.startOfDay()) }

        subscriptions.clear()
        subscriptions.add(ActivityCalendarPageBus.dayClicked.subscribe { day ->
            val setup = view.getMonthCalendarSetup()
            if (setup != null && setup.isSelectionEnabled) {
                view.selectDay(day)
            }
            view.getPagerListener()?.onDaySelected(day)
        })
    }
}
