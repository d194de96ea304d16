/*
 * Turns the diary's activity groups for a date range into one indicator state per day, which
 * drives the week strip's dots.
 */
package velrato.android.virtuagym.presentation.widget.calendar.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import java.util.Calendar
import javax.inject.Inject

class CalendarWidgetInteractor @Inject constructor() {

    @Inject lateinit var diaryActivityItemRepository: DiaryActivityItemRepository

    /**
     * The dot of each day from [start] to [end], keyed by the day's start in millis: completed
     * when all the day's activities are done, planned when some are not, none without activities.
     */
    suspend fun getWeekDayIndicatorStates(start: Timestamp, end: Timestamp): Map<Long, WeekPagerDayView.WeekDayIndicatorState> {
        // Fetched once for the whole range, from the first day's start to the last day's end. The
        // groups are then bucketed by each group's start-of-day millis, so the loop below needs
        // only one map lookup per day.
        val groupsByDay = diaryActivityItemRepository.getActivityGroups(start.startOfDay(), end.endOfDay())
            .groupBy { it.timestamp.startOfDay().getMillis() }
        val states = linkedMapOf<Long, WeekPagerDayView.WeekDayIndicatorState>()
        var day = start.startOfDay()
        // Covers end's own day: day always sits at midnight, so it is not after end while still on
        // end's date.
        while (!day.isAfter(end)) {
            val groups = groupsByDay[day.getMillis()].orEmpty()
            val total = groups.sumOf { it.amountOfActivities }
            val done = groups.sumOf { it.amountOfDoneActivities }
            states[day.getMillis()] = when {
                total == 0 -> WeekPagerDayView.WeekDayIndicatorState.NONE
                // Example: 3 activities with 3 done gives COMPLETED, 3 with 2 done gives PLANNED,
                // and 0 activities gives NONE.
                done >= total -> WeekPagerDayView.WeekDayIndicatorState.COMPLETED
                else -> WeekPagerDayView.WeekDayIndicatorState.PLANNED
            }
            // Steps with Calendar.add so each next day keeps local midnight across daylight-saving
            // changes, which adding a fixed 24 hours would not.
            day = Timestamp.fromMillis(day.toCalendar().apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis)
        }
        return states
    }
}
