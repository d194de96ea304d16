/*
 * Builds the flat list of diary rows for a range of days. getDiaryItemsForDays loads events,
 * activity groups with definition ids and a steps habit, and buckets events and activities by
 * start-of-day millis. Activities are skipped for non-fitness clubs, and the habit is skipped when
 * habits are off. The day keys, plus today when the range spans now, go in ascending order to
 * mapToDiaryItemsWithDateItems. That method emits month dividers, each day's rows from the
 * inherited mapToDiaryDayItems, and empty placeholders.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject

class DiaryItemInteractor @Inject constructor() : DiaryItemMapper() {

    @Inject
    lateinit var diaryActivityItemRepository: DiaryActivityItemRepository

    @Inject
    lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    @Inject
    lateinit var habitRepository: HabitRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    suspend fun getDiaryItemsForDays(startDay: Timestamp, endDay: Timestamp, selectedDay: Timestamp?, isFullGrid: Boolean): MutableList<ListItem> {

        val eventsfuture = diaryEventItemInteractor.getEventItems(startDay.startOfDay(), endDay.endOfDay())
        val activitiesRepo = if (clubFeatures.isNonFitness) Pair(emptyList<DiaryDayActivityGroup>(), mapOf<Long, Set<Long>>()) else Pair(diaryActivityItemRepository.getActivityGroups(startDay, endDay), diaryActivityItemRepository.getDefinitionIds())
        // The habit is looked up for endDay only and is passed unchanged to every day.
        val habitFuture = if (!clubFeatures.isHabitsEnabled) null else habitRepository.getHabitForTimestamp(endDay, HabitType.STEPS)
        val events = eventsfuture
        val (groups, activityIds) = activitiesRepo

        val habit: Habit? = habitFuture

        var newEvents = events.groupBy { it.timestamp.startOfDay().getMillis() }
        var newActivities = groups.groupBy { it.timestamp.startOfDay().getMillis() }

        // A sorted set keeps days ascending and merges a day that has both events and activities
        // into one key.
        val daysToLookAt = sortedSetOf<Long>()
        daysToLookAt.apply {
            val now = Timestamp.factory.now()
            // Today is added only when now lies strictly inside the range, so it appears even with
            // no entries.
            if (startDay.startOfDay().getMillis() < now.getMillis() && endDay.endOfDay().getMillis() > now.getMillis()) {
                add(Timestamp.factory.now().startOfDay().getMillis())
            }
            addAll(newEvents.keys)
            addAll(newActivities.keys)
        }

        return mapToDiaryItemsWithDateItems(daysToLookAt, newActivities, newEvents, activityIds, habit, selectedDay, isFullGrid)
    }

    fun createMonthDivider(timestamp: Timestamp): DiaryMonthDividerItem {
        return DiaryMonthDividerItem(timestamp)
    }

    /**
     * Returns exactly two items, the header followed by an empty placeholder.
     */
    fun createDayHeaderItems(timestamp: Timestamp): List<DiaryDayItem> {
        val items = mutableListOf<DiaryDayItem>()
        items.add(DiaryHeaderItem(timestamp))
        items.add(DiaryEmptyItem(timestamp))
        return items
    }

    suspend fun mapToDiaryItemsWithDateItems(
        daysToLookAt: Set<Long>,
        activities: Map<Long, List<DiaryDayActivityGroup>>,
        events: Map<Long, List<DiaryEventItem>>,
        definitionIds: Map<Long, Set<Long>>,
        habit: Habit?,
        selectedDay: Timestamp?,
        isFullGrid: Boolean
    ): MutableList<ListItem> {

        val results: MutableList<ListItem> = mutableListOf()
        // An empty day set returns an empty list at once; otherwise the first day seeds the month
        // comparison, so the loop adds no divider before it.
        var lastTimestampIterated: Timestamp? = daysToLookAt.firstOrNull()?.let { Timestamp.factory.fromMillis(it) } ?: return results
        // In full-grid mode a leading divider is added only when the first day is not before
        // selectedDay.
        if (selectedDay != null && !lastTimestampIterated!!.isBefore(selectedDay) && isFullGrid) {
            results.add(createMonthDivider(lastTimestampIterated))
        }
        for (day in daysToLookAt) {
            val timestamp = Timestamp.factory.fromMillis(day)
            // A divider opens each new month after the first day's.
            if (!timestamp.isSameMonth(lastTimestampIterated!!)) {
                // For example, days Jan 30 and Feb 2 give Jan 30's rows, a February divider, then
                // Feb 2's rows.
                results.add(createMonthDivider(timestamp))
            }
            val items = mapToDiaryDayItems(day, events, activities, definitionIds, habit)
            results.addAll(items)

            // A day that maps to one item or none counts as having no entries.
            val containsDiaryItems = items.size > 1
            // On the first of a month with no entries, an extra empty placeholder follows that
            // day's items.
            if (timestamp.isFirstDayOfMonth && !containsDiaryItems) {
                results.add(DiaryEmptyItem(timestamp))
            }
            lastTimestampIterated = timestamp
        }

        // Outside full-grid mode the divider comes last and uses selectedDay's month.
        if (selectedDay != null && !lastTimestampIterated!!.isBefore(selectedDay) && !isFullGrid) {
            results.add(createMonthDivider(selectedDay))
        }

        return results
    }
}
