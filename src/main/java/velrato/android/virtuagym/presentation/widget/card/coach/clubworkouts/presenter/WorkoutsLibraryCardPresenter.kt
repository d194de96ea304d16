/*
 * Presenter for the club workout card. loadWorkouts shows loading, then subscribes to the
 * discover-workouts interactor and ends in either showWorkouts or showEmptyState. Subscriptions
 * collect in one composite that clear() empties. The view must be assigned before loadWorkouts.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter

import groups.PresenterCallback
import rx.subscriptions.CompositeSubscription
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.discoverworkouts.model.DiscoverWorkoutsInteractor
import javax.inject.Inject

/**
 * The coach's club workout library card: the first [MAX_ITEMS] workouts of the club, each opening
 * its detail screen (see [PresenterCallback] kind 7).
 */
class WorkoutsLibraryCardPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var interactor: DiscoverWorkoutsInteractor

    lateinit var view: View

    private val subscriptions = CompositeSubscription()

    fun loadWorkouts(forceRefresh: Boolean) {
        // Loading is shown before the request starts, so a cached result that arrives quickly
        // still replaces it.
        view.showLoading()
        subscriptions.add(
            interactor.loadDiscoverWorkouts(forceRefresh)
                .applySchedulers()
                .subscribe({ items ->
                    if (items.isEmpty()) view.showEmptyState() else view.showWorkouts(items.take(MAX_ITEMS))
                }, { view.showEmptyState() })
        )
    }

    fun onWorkoutClicked(item: WorkoutPreviewListItem) {
        PresenterCallback(this).call(item)
    }

    /**
     * Unsubscribes pending loads but keeps the composite, so a later loadWorkouts still works.
     */
    fun clear() = subscriptions.clear()

    interface View {
        fun showLoading()
        fun showWorkouts(items: List<WorkoutPreviewListItem>)
        fun showEmptyState()
    }

    companion object {
        const val MAX_ITEMS = 3
    }
}
