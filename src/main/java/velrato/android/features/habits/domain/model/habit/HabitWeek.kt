package velrato.android.features.habits.domain.model.habit

/**
 * A habit with its seven days, in week order.
 */
class HabitWeek(val habit: Habit, val days: List<HabitDay>)
