/*
 * Holds what the schedule-workout screen shares with its view: injected user details, the
 * ScheduleWorkout model, repositories and analytics, plus a view reference and a
 * CompositeSubscription. The presenter runs no queries itself; ScheduleWorkoutActivity assigns
 * view, queries elraLorRepository directly and adds its subscriptions here, which it clears on
 * pause.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.presenter

import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkout
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ScheduleWorkoutPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Implemented by ScheduleWorkoutActivity; returnScheduledResult ends the screen, and
     * getElraLorLocalId supplies the plan definition id read from the launching intent or saved
     * state.
     */
    interface ScheduleWorkoutView {
        fun showWorkoutName(name: String)
        fun showSelectedDays(days: Int)
        fun showAmountOfWeeks(amount: Int)
        fun showDifficulty(difficulty: Difficulty)
        fun showWorkoutImage(imageUrl: String?)

        fun showProgress()
        fun hideProgress()

        fun returnScheduledResult(firstDay: Timestamp, planInstanceLocalId: Long)

        fun getElraLorLocalId(): Long

        fun showAssignedMessage(numberOfDays: Int)
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var scheduleWorkout: ScheduleWorkout

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var planInstanceRepository: PlanInstanceRepository

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Must be assigned before any view method is called through the presenter; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var view: ScheduleWorkoutPresenter.ScheduleWorkoutView

    val subscriptions: CompositeSubscription = CompositeSubscription()

}
