/*
 * Builds the card's two history lists, the last seven days and the last four weeks, with one entry
 * per period and zero calories where nothing was recorded. Both lists ask the repository for
 * per-day totals. Each then walks a calendar forward from the earliest period until
 * isNotAfterToday fails, so empty periods come from the calendar rather than from the query.
 */
package velrato.android.virtuagym.presentation.widget.card.history.model

import velrato.android.common.data.unit.Timestamp
import java.util.Calendar
import javax.inject.Inject

class HistoryCardModel @Inject constructor() {
    @Inject
    lateinit var repository: HistoryCardRepository

    suspend fun getDayItems(): MutableList<HistoryCardItem> {
        val earliestDay = Calendar.getInstance()
        // Six days back plus today gives seven entries. At 14:00 on a Wednesday, the walk starts
        // at 14:00 the Thursday before and ends after Wednesday, because the next Thursday falls
        // past the end of today.
        earliestDay.add(Calendar.DAY_OF_YEAR, -6)
        val timestamp = Timestamp.fromMillis(earliestDay.timeInMillis)

        val items: List<HistoryCardItem> = repository.findSince(timestamp, HistoryCardRepository.GroupByOptions.GROUP_BY_DAY)

        val week = mutableListOf<HistoryCardItem>()
        val calendar = timestamp.toCalendar(timestamp)
        while(isNotAfterToday(calendar)) {
            val date = Timestamp.fromMillis(calendar.getTimeInMillis())
            val match = items.firstOrNull { it.timestamp.isSameDay(date) }
            if(match != null) {
                week.add(match)
            } else {
                week.add(HistoryCardItem(date, 0, null))
            }

            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }

        return week
    }

    suspend fun getWeekItems(): MutableList<HistoryCardItem> {
        val earliestDay = Calendar.getInstance()
        // This goes three weeks back, then to the first day of that week, so together with the
        // current week the walk yields four week entries.
        earliestDay.add(Calendar.WEEK_OF_YEAR, -3)
        earliestDay.set(Calendar.DAY_OF_WEEK, earliestDay.firstDayOfWeek)
        val timestamp = Timestamp.fromMillis(earliestDay.timeInMillis)

        val days: List<HistoryCardItem> = repository.findSince(timestamp, HistoryCardRepository.GroupByOptions.GROUP_BY_DAY)

        val weeks: MutableList<HistoryCardItem> = mutableListOf()
        var calendar = timestamp.toCalendar(timestamp)

        while (isNotAfterToday(calendar)) {
            val date = Timestamp.fromMillis(calendar.timeInMillis)

            // The first matching day becomes the week item, the calories of the other days are added to it.
            val hasDays = days.asSequence()
                .filter(fillEmptyWeeks(date))
                .fold(false, { acc, day ->
                    if (!acc) {
                        // The repository's day item is reused and changed in place, not copied.
                        day.timestamp = day.timestamp.startOfWeek()
                        day.endTimestamp = day.timestamp.endOfWeek()
                        weeks.add(day)

                        true
                    } else {
                        val current = weeks[weeks.size-1]
                        // Days of 200 and 300 kcal in the same week end up as one week item of
                        // 500.
                        current.kcal += (day.kcal)
                        weeks[weeks.size-1] = current

                        acc
                    }
                })

            if (!hasDays) {
                weeks.add(HistoryCardItem(date.startOfWeek(), 0, date.endOfWeek()))
            }

            calendar.add(Calendar.WEEK_OF_YEAR, 1)
        }

        return weeks
    }

    /**
     * Keeps only days that fall within the week containing the given date.
     */
    private fun fillEmptyWeeks(date: Timestamp): (HistoryCardItem) -> Boolean {
        return {
            // Both bounds are inclusive, so a day stamped exactly at the week start or the week
            // end still counts.
            val match = !date.startOfWeek().isAfter(it.timestamp) && !it.timestamp.isAfter(date.endOfWeek())

            match
        }
    }

    fun isNotAfterToday(calendar: Calendar): Boolean{
        return !Timestamp.fromMillis(calendar.timeInMillis).isAfter(Timestamp.now().endOfDay())
    }

    enum class Options(val id: Int) {
        OPTION_7_DAYS(0),
        OPTION_4_WEEKS(1),
    }
}
