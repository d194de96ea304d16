package velrato.android.ui.activity.presentation.widget.monthcalendar

import velrato.android.common.data.unit.Timestamp

/** How a month calendar behaves: whether a tapped day stays highlighted, and the day highlighted first. */
class MonthCalendarSetup(val isSelectionEnabled: Boolean, val selectedDay: Timestamp?)
