/*
 * Builds a seven-day progress view for each habit, starting from the week that contains a given
 * timestamp. getEnabledHabitsForWeek keeps only the enabled habits and passes them to
 * mapToHabitWeeks. That method loads the week's habit activities in one query and buckets them by
 * date key. It then walks the week one day at a time, building a HabitDay per habit and per day.
 * Each HabitDay carries a pair of amounts for that day, manual and tracked, measured according to
 * the habit's type.
 */
package velrato.android.features.habits.domain

import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.domain.model.habitactivity.HabitActivity
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Both dependencies are field-injected lateinit properties, so they must be set by the injector
 * before either method runs, or access throws UninitializedPropertyAccessException.
 */
class HabitWeekInteractor @Inject constructor() {

    @Inject lateinit var habitInteractor: HabitInteractor
    @Inject lateinit var habitActivityRepository: HabitActivityRepository

    suspend fun getEnabledHabitsForWeek(weekTimestamp: Timestamp): List<HabitWeek> {
        val habits = habitInteractor.getHabits(weekTimestamp).filter { it.enabled }
        return mapToHabitWeeks(habits, weekTimestamp)
    }

    // according to the provided timestamp we return the habits and how much the user completed each habit each day for the whole week
    suspend fun mapToHabitWeeks(habits: List<Habit>, weekTimestamp: Timestamp): List<HabitWeek> {
        // One repository call covers the whole week, so the per-day loop below only does in-memory
        // lookups.
        val habitActivities = habitActivityRepository.getActivities(weekTimestamp.startOfWeek(), weekTimestamp.endOfWeek()) // we get all the habit activities for the whole week
        val map = habitActivities.groupBy { it.id } // we map the habit activities according to the day

        val startOfWeekTimestamp = weekTimestamp.startOfWeek()
        val calendar = startOfWeekTimestamp.toCalendar()
        val habitMap: MutableMap<Habit, MutableList<HabitDay>> = mutableMapOf()
        // Each iteration handles one calendar day, and habits are visited in list order, so every
        // habit ends up with seven HabitDays ordered from the start of the week; an empty habits
        // list yields an empty result.
        repeat(7) {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val date = sdf.format(calendar.time)
            // The lookup key is the day formatted as yyyy-MM-dd, so only activities whose id has
            // that exact form are found; a day with none still produces a HabitDay with zero
            // amounts.
            val activitiesForTheDay = map[date] ?: listOf()
            val dayTimestamp = Timestamp.factory.fromMillis(calendar.timeInMillis)
            // addTo is a pair of (manual amount, non-manual amount); the habit type decides what
            // is measured.
            habits.forEach { habit ->

                val addTo = when (habit.getHabitType()) {
                    // Only cardio activities with intensity strictly above 4.5 count, summed as
                    // minutes; e.g. a manual 30-minute run and a tracked 20-minute ride at
                    // intensity 5 give (30, 20), while a session at exactly 4.5 is dropped.
                    HabitType.CARDIO -> {
                        activitiesForTheDay
                                .filter { it.type == Type.CARDIO && it.intensity > 4.5 }
                                .fold(0f to 0f) { acc, activity ->
                                    if (activity.activity.isManual) {
                                        acc.copy(first = acc.first + activity.activity.duration.totalMinutes.toFloat())
                                    } else {
                                        acc.copy(second = acc.second + activity.activity.duration.totalMinutes.toFloat())
                                    }
                                }
                    }
                    // Strength progress counts sets rather than time, e.g. a manual workout with 3
                    // sets and a tracked one with 4 give (3, 4).
                    HabitType.STRENGTH -> {
                        activitiesForTheDay.filter { it.type == Type.STRENGTH }.fold(0f to 0f) { acc, activity ->
                            if (activity.activity.isManual) {
                                acc.copy(first = acc.first + activity.activity.sets.size.toFloat())
                            } else {
                                acc.copy(second = acc.second + activity.activity.sets.size.toFloat())
                            }
                        }
                    }
                    // Only manual activities with a positive step count are summed, and the second
                    // value is always 0; e.g. manual 3000 steps plus a tracked 5000 give (3000,
                    // 0).
                    HabitType.STEPS -> {
                        val steps = activitiesForTheDay.filter {
                            it.activity.isManual && it.activity.steps ?: 0 > 0
                        }.sumBy { it.activity.steps ?: 0 }
                        steps.toFloat() to 0f
                    }
                }
                val day = HabitDay(dayTimestamp, habit.dailyGoal, addTo.first, addTo.second)
                // mutableMapOf keeps insertion order, so the returned weeks follow the order of
                // the habits list.
                habitMap.getOrPut(habit) { mutableListOf() }.add(day)
            }
            // Adding to DAY_OF_YEAR lets the calendar roll over month and year ends, so weeks that
            // span them still produce consecutive days.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        return habitMap.entries.mapTo(mutableListOf()) { HabitWeek(it.key, it.value) }
    }
}
