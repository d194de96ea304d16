/*
 * Builds the list of diary items for one calendar day page. getDiaryItemsForDay fetches the day's
 * events and, unless the club is non-fitness, its activity groups, each grouped by start-of-day
 * millis, plus a steps habit when habits are enabled. The union of those day keys becomes a sorted
 * date set, which the private mapToDiaryDayItems trims and passes day by day to the inherited
 * DiaryItemMapper.mapToDiaryDayItems. All four injected fields are lateinit, so injection must
 * finish before any call.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view.daypager.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayActivityGroup
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemMapper
import kotlinx.coroutines.coroutineScope
import java.util.TreeSet
import javax.inject.Inject
import kotlin.math.min

class CalendarDayPageInteractor @Inject constructor() : DiaryItemMapper() {
    @Inject
    lateinit var diaryActivityItemRepository: DiaryActivityItemRepository

    @Inject
    lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var habitRepository: HabitRepository

    // Groups the events by the day they take place on.
    private suspend fun getDiaryDayEvents(
        startTime: Timestamp,
        endTime: Timestamp,
    ): Map<Long, List<DiaryEventItem>> {
        return diaryEventItemInteractor.getEventItems(startTime, endTime).groupBy { diaryEventItem ->
            diaryEventItem.timestamp.startOfDay().getMillis()
        }
    }

    private suspend fun getDiaryDayInfo(
        startTime: Timestamp,
        endTime: Timestamp,
    ): Map<Long, List<DiaryDayActivityGroup>> {
        // Non-fitness clubs get no activity groups, so their days can come only from events.
        if (clubFeatures.isNonFitness) return emptyMap()

        val diaryItems = diaryActivityItemRepository.getActivityGroups(startTime, endTime)
        // Keys are start-of-day millis, matching the keys used for events, so both maps index the
        // same day identically.
        return diaryItems.groupBy { it.timestamp.startOfDay().getMillis() }
    }

    private suspend fun mapToDiaryDayItems(
        dates: TreeSet<Long>,
        diaryDayInfo: Map<Long, List<DiaryDayActivityGroup>>,
        diaryDayEvents: Map<Long, List<DiaryEventItem>>,
        myDiaryActivityEntries: Map<Long, Set<Long>>,
        allDayStepEntry: Habit?,
        daysToLoadMax: Int,
    ): List<Any> {
        // With daysToLoadMax 1 and dates {D1, D2}, only D1, the smallest key, is kept; an empty
        // set yields an empty list.
        val daysRange = dates.take(min(dates.size, daysToLoadMax))
        val list = mutableListOf<Any>()

        // The inherited mapper takes events before activity groups, the reverse of this method's
        // parameter order.
        daysRange.forEach { day ->
            list.addAll(
                super.mapToDiaryDayItems(
                    day,
                    diaryDayEvents,
                    diaryDayInfo,
                    myDiaryActivityEntries,
                    allDayStepEntry,
                    false,
                    true
                )
            )
        }
        return list
    }

    suspend fun getDiaryItemsForDay(day: Timestamp): List<Any> = coroutineScope {
        val startTime = day.startOfDay()
        val endTime = day.endOfDay()

        val diaryDayEvents = getDiaryDayEvents(startTime, endTime)
        val diaryDayInfo = getDiaryDayInfo(startTime, endTime)
        // The steps habit is looked up for the requested day, but it reaches the output only if
        // some day key exists.
        val allDayStepEntry: Habit? = if (!clubFeatures.isHabitsEnabled) {
            null
        } else {
            habitRepository.getHabit(day, HabitType.STEPS)
        }
        // Sorted set of all days that have events or activities
        val allDates = sortedSetOf<Long>()
        allDates.addAll(diaryDayEvents.keys)
        allDates.addAll(diaryDayInfo.keys)
        // Uses the same isNonFitness check as getDiaryDayInfo, so definition ids are loaded only
        // when activity groups are.
        val myDiaryActivityEntries = if (!clubFeatures.isNonFitness) {
            diaryActivityItemRepository.getDefinitionIds()
        } else {
            mapOf()
        }

        // Passing 1 keeps at most the first day of the sorted set.
        mapToDiaryDayItems(
            allDates,
            diaryDayInfo,
            diaryDayEvents,
            myDiaryActivityEntries,
            allDayStepEntry,
            1
        )
    }
}
