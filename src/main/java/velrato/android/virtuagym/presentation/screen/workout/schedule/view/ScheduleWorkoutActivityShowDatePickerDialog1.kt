/*
 * Date-picker callback: stores the picked Timestamp as the activity's start date and recomputes
 * the displayed start and end dates.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.view

import velrato.android.common.data.unit.Timestamp

internal class ScheduleWorkoutActivityShowDatePickerDialog1(private val activity: ScheduleWorkoutActivity) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val selectedTimestamp = p1 as Timestamp
        activity.startDate = selectedTimestamp
        activity.updateDates()
    }
}
