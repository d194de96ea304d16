/*
 * Builds the rows of the habit week widget and hands them to the attached view. loadData runs in
 * presenterScope, takes a fresh string provider from the factory, and turns each enabled habit of
 * the current week into an item with a localized habit name and a formatted daily goal. An empty
 * result hides the view instead. The view must be assigned before loadData is called, as the
 * owning widget does.
 */
package velrato.android.features.habits.presentation.widget.habitsweekoverview.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.presentation.dialog.habitNameResId
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItem
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItemFactory
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * This week's enabled habits, each with its name and daily goal.
 */
class HabitsWeekOverviewWidgetPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var habitWidgetFactory: HabitWeekWidgetItemFactory

    lateinit var view: View

    fun loadData() {
        presenterScope.launch {
            val strings = habitWidgetFactory.getStringProvider()
            // The week is the one containing Timestamp.now(), and dailyGoal goes through toInt, so
            // the subtitle always shows a whole number.
            val items = habitWeekInteractor.getEnabledHabitsForWeek(Timestamp.now()).map { week ->
                HabitWeekWidgetItem(
                    week,
                    strings.getString(habitNameResId(week.habit.getHabitType())),
                    strings.getString(R.string.habit_daily_goal, week.habit.dailyGoal.toInt())
                )
            }
            if (items.isEmpty()) view.hide() else view.showHabits(items)
        }
    }

    interface View {
        fun showHabits(items: List<HabitWeekWidgetItem>)
        fun hide()
    }
}
