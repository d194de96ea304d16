/*
 * Vertical list view that shows the habit plan. showHabits replaces its children with one text
 * line per habit, filled from a format string with the habit's name, whole-number goal and planned
 * days.
 */
package velrato.android.features.habits.presentation.widget.habitplanoverview.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.dialog.habitNameResId
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The habit plan: per habit its name, daily goal and planned days.
 */
class HabitPlanOverviewWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun showHabits(habits: List<Habit>) {
        removeAllViews()
        habits.forEach { habit ->
            addView(TextView(context).apply {
                // Days are sorted Monday first and written as short names, e.g. {FRIDAY, MONDAY}
                // becomes "Mon Fri"; a habit with no preferred days gets no day names.
                text = context.getString(
                    R.string.habit_plan_line,
                    context.getString(habitNameResId(habit.getHabitType())),
                    habit.dailyGoal.toInt(),
                    habit.preferredDays.sortedBy { it.dayIndex }.joinToString(" ") { it.name.take(3).lowercase().replaceFirstChar { c -> c.uppercase() } }
                )
            })
        }
    }
}
