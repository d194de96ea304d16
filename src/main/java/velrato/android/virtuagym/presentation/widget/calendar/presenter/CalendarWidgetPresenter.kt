/*
 * Drives a calendar widget by pushing one day's title, date, activities, week indicators and
 * highlighted day to a View. The caller must assign view before loadDay runs, or the lateinit
 * access throws. loadDay starts a coroutine in presenterScope and makes the view calls in a fixed
 * order, suspending only to fetch the week indicators from the interactor. The loading flag is
 * checked before each launch, and showDay is a shortcut that passes no activity data.
 */
package velrato.android.virtuagym.presentation.widget.calendar.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.widget.calendar.model.CalendarWidgetInteractor
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import javax.inject.Inject

class CalendarWidgetPresenter @Inject constructor() : Presenter() {

    lateinit var view: View
    @Inject lateinit var calendarWidgetInteractor: CalendarWidgetInteractor
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var dateFormatter: DateFormatter

    /**
     * Holds the day most recently passed to loadDay and starts at the current time; showCurrentDay
     * reads it after the indicators arrive.
     */
    var currentDay: Timestamp = Timestamp.now()
    /**
     * True while a loadDay coroutine is running; loadDay returns at once while it is set.
     */
    var loading = false

    /**
     * Uses the yesterday, today and tomorrow string resources for those days; any other day gets
     * the formatted date, plus its time string when the timestamp is not all-day.
     */
    private fun getDayTitle(timestamp: Timestamp) = when {
        timestamp.isYesterday() -> resourceRetriever.getString(R.string.yesterday)
        timestamp.isToday() -> resourceRetriever.getString(R.string.today)
        timestamp.isTomorrow() -> resourceRetriever.getString(R.string.tomorrow)
        else -> {
            var result = dateFormatter.format(DateFormatter.DateFormat._1_JANUARY, timestamp)
            if (!timestamp.isAllDay()) {
                result += " ${timestamp.getTimeString()}"
            }
            result
        }
    }

    fun loadDay(day: Timestamp, data: DiaryModifiedActivitiesData?) {

        // A request made while a load is in progress is dropped, not queued.
        if (loading) {
            return
        }

        presenterScope.launch {
            loading = true

            try {
                currentDay = day

                view.setWidgetTitle(getDayTitle(day))

                view.showDate(day)
                view.showDayActivities(day, data)

                // Fetches indicator states for the whole week containing day, from startOfWeek to
                // endOfWeek; awaiting straight away suspends here until the map is ready.
                view.showWeekDayIndicators(
                    async {
                        calendarWidgetInteractor.getWeekDayIndicatorStates(day.startOfWeek(), day.endOfWeek())
                    }.await()
                )

                view.showCurrentDay(currentDay)
            } catch (e: Throwable) {
                /*
                 * Cancellation is thrown here in cases where the coroutine is canceled,
                 * for example when the view is destroyed and the calling CoroutineScope is canceled.
                 */
            }
            // Cleared after both success and a caught exception, so a failed or cancelled load
            // does not block later calls.
            loading = false
        }
    }

    fun showDay(day: Timestamp) {
        loadDay(day, null)
    }

    /**
     * Implemented by the widget's view; the presenter calls only these methods on it.
     */
    interface View {
        fun setWidgetTitle(title: String)
        fun showDate(date: Timestamp)
        fun showLoading()
        fun hideLoading()
        fun showWeekDayIndicators(indicators: Map<Long, WeekPagerDayView.WeekDayIndicatorState>)
        fun showDayActivities(day: Timestamp, data: DiaryModifiedActivitiesData?)
        fun showCurrentDay(day: Timestamp)
    }
}
