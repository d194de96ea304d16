/*
 * Decides what the workouts card shows: recent workout history, a message, or discoverable
 * workouts fetched through DiscoverWorkoutsInteractor. The View must be assigned before loadData
 * runs, since every branch reads it. Work starts in a coroutine on the main dispatcher. The
 * discover query arrives through an Rx subscription that is added to compositeSubscription.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel
import velrato.android.virtuagym.presentation.widget.discoverworkouts.model.DiscoverWorkoutsInteractor
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import rx.subscriptions.CompositeSubscription

import javax.inject.Inject

class WorkoutsCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var workoutHistoryModel: WorkoutHistoryModel

    @Inject
    lateinit var interactor: DiscoverWorkoutsInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View
    /**
     * Collects each subscription created by loadWorkoutsToDiscover.
     */
    private val compositeSubscription = CompositeSubscription()
    private var hasLoaded: Boolean = false

    fun loadData(forceRefresh: Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            // Seven days of history are fetched only when the view reports it is not active. An
            // active view gets an empty list and goes straight to the empty-history branch.
            val workoutActivities = if (!view.isActive()) {
                workoutHistoryModel.getWorkoutHistoryItems(Timestamp.Factory.now(), Timestamp.Factory.daysAgo(7))
            } else {
                emptyList()
            }

            when {
                workoutActivities.isEmpty() -> {
                    // Order matters here: a user with coaching features sees client_no_workout
                    // even when the view is active. Only otherwise does an active view load
                    // discoverable workouts, and an inactive one gets workout_card_no_content.
                    when {
                        userDetails.hasCoachingFeatures() -> view.showMessage(R.string.client_no_workout)
                        view.isActive() -> loadWorkoutsToDiscover(forceRefresh)
                        else -> view.showMessage(R.string.workout_card_no_content)
                    }
                }
                else -> {
                    // Only a single history item has its workoutHistoryCardType set to 4 before
                    // display; with two or more items the types are left unchanged.
                    if (workoutActivities.size == 1) {
                        workoutActivities[0].workoutHistoryCardType = 4
                    }
                    view.showHistoryWorkouts()
                    view.showWorkouts(workoutActivities)
                }
            }
        }
    }

    private fun loadWorkoutsToDiscover(forceRefresh: Boolean) {
        // Only the success result is handled. An empty list switches the card to its
        // no-discoverable state instead of showing an empty list.
        val subscription = interactor.loadDiscoverWorkouts(forceRefresh).subscribeOnSuccess { listItems ->
            when {
                listItems.isNotEmpty() -> {
                    view.showDiscoverableWorkouts()
                    view.showWorkouts(listItems.toList())
                }
                else -> view.showNoDiscoverableWorkouts()
            }
        }
        compositeSubscription.add(subscription)
    }

    interface View {
        fun showMessage(messageResId: Int)
        fun showNoDiscoverableWorkouts()
        fun clearContent()
        fun showWorkouts(listItems: List<ListItem>)
        fun isActive(): Boolean
        fun showHistoryWorkouts()
        fun showDiscoverableWorkouts()
    }
}
