package velrato.android.ui.activity.presentation.widget.monthcalendar

import velrato.android.common.data.unit.Timestamp

/** Told when a day of a month calendar page is tapped; [day] is the day's start. */
interface MonthCalendarPagerListener {
    fun onDaySelected(day: Timestamp)
}
