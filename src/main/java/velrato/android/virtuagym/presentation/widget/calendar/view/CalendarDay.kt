package velrato.android.virtuagym.presentation.widget.calendar.view

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

/** A tapped entry of a calendar day page: the day and the diary row tapped on it. */
class CalendarDay(val day: Timestamp, val item: ListItem)
