/*
 * Presenter of the habit settings list. It loads the habits that apply right now in its coroutine
 * scope and hands them to the view, and it opens the detail screen for a clicked habit.
 */
package velrato.android.features.habits.presentation.screen.settings.overview.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The user's current habits; one is opened for editing.
 */
class HabitSettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var habitInteractor: HabitInteractor

    @Inject
    lateinit var navigator: NavigatorHabits

    /**
     * Must be assigned before loadHabits, whose coroutine reads it when it calls showHabits.
     */
    lateinit var view: View

    fun loadHabits() {
        presenterScope.launch {
            view.showHabits(habitInteractor.getHabits(Timestamp.now()))
        }
    }

    fun onHabitClicked(habit: Habit) {
        navigator.openHabitDetail(habit)
    }

    interface View {
        fun showHabits(habits: List<Habit>)
    }
}
