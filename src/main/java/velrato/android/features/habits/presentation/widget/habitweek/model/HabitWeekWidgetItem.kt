package velrato.android.features.habits.presentation.widget.habitweek.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.model.habit.HabitWeek

/**
 * One habit's week as the widget shows it: texts and, per day, the progress against the goal.
 */
class HabitWeekWidgetItem(val habitWeek: HabitWeek, val title: String, val subtitle: String) {

    val days: List<Day> = habitWeek.days.map { Day(it.timestamp, it.progress, it.goal, it.isCompleted) }

    class Day(val date: Timestamp, val progress: Float, val goal: Float, val isCompleted: Boolean)
}
