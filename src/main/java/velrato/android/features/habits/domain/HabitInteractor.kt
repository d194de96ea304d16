package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.await
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject

class HabitInteractor @Inject constructor() {

    companion object {
        /** Minutes of cardio, sets of strength and steps a day for a new user. */
        const val DEFAULT_CARDIO_MINUTES = 30f
        const val DEFAULT_STRENGTH_SETS = 10f
        const val DEFAULT_STEPS = 10_000f
    }

    @Inject
    lateinit var habitDataMapper: HabitDataMapper

    @Inject
    lateinit var habitRepository: HabitRepository

    @Inject
    lateinit var habitFactory: HabitFactory

    /**
     * For each habit type, the version that applied on [day]; types not set up by then are left out.
     */
    suspend fun getHabits(day: Timestamp): List<Habit> =
        HabitType.values().mapNotNull { habitRepository.getHabit(day, it) }

    suspend fun hasLocalHabits(): Boolean = habitRepository.getAllHabits().isNotEmpty()

    /**
     * Sets up the starting habits of a user who has none yet: cardio and strength three days a
     * week, steps every day. They are stored as the user's own, so the next sync sends them.
     */
    suspend fun fetchHabits() {
        val today = Timestamp.now().startOfDay()
        val threeDays = setOf(Habit.Day.MONDAY, Habit.Day.WEDNESDAY, Habit.Day.FRIDAY)
        val habits = listOf(
            habitFactory.createHabit(HabitType.CARDIO, DEFAULT_CARDIO_MINUTES, threeDays, today),
            habitFactory.createHabit(HabitType.STRENGTH, DEFAULT_STRENGTH_SETS, threeDays, today),
            habitFactory.createHabit(HabitType.STEPS, DEFAULT_STEPS, Habit.Day.values().toSet(), today)
        )
        habits.forEach { it.isUserHabit = true }
        habitDataMapper.insert(habits).await()
    }
}
