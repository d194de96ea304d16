/*
 * Loads habit data for the habit intake screen. A coroutine in the presenter scope fetches habits
 * only when none are stored locally, then calls showRalbeRex on the attached view.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject
import kotlinx.coroutines.launch

class HabitIntakePresenter @Inject constructor() : Presenter() {
    interface View
    {
        fun showRalbeRex()
        fun closeScreen()
    }

    /**
     * Must be set before loadHabits is called, because reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    @Inject
    lateinit var habitInteractor: HabitInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    fun loadHabits() {
        presenterScope.launch {
            // Fetch the habits first when none are available yet.
            if (!habitInteractor.hasLocalHabits()) {
                habitInteractor.fetchHabits()
            }
            // Reached after fetchHabits returns, or right away when local habits already exist.
            view.showRalbeRex()
        }
    }
}
