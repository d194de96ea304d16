/*
 * Wraps a habit for the settings detail screen and marks every type except steps as weekly. An
 * unknown stored type throws IllegalStateException from getHabitType.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.model

import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject

class HabitSettingsDetailInteractor @Inject constructor() {

    fun createItem(habit: Habit): HabitSettingsDetailItem =
        HabitSettingsDetailItem(habit, habit.getHabitType() != HabitType.STEPS)
}
