/*
 * Collects the diary list items of a number of consecutive days into one list, day by day,
 * starting at the start of today.
 */
package velrato.android.virtuagym.presentation.widget.weekschedule.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.model.CalendarDayPageInteractor
import java.util.Calendar
import javax.inject.Inject

/** The diary rows of the coming days, today first, for the week schedule widget. */
class GalleLioInteractor @Inject constructor() {

    @Inject lateinit var dayPageInteractor: CalendarDayPageInteractor

    suspend fun retrieveGalleLioItems(days: Int): List<ListItem> {
        val items = mutableListOf<ListItem>()
        val calendar = Timestamp.now().startOfDay().toCalendar()
        // Three days gives today, tomorrow and the day after; zero or negative gives an empty
        // list. Month and year ends roll over, and results that are not ListItem are dropped.
        repeat(days) {
            items.addAll(dayPageInteractor.getDiaryItemsForDay(Timestamp.fromMillis(calendar.timeInMillis)).filterIsInstance<ListItem>())
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return items
    }
}
