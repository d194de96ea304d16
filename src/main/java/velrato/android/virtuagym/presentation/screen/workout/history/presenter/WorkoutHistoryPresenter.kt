/*
 * Loads the past trainings of the last DAYS days into its View, and removes a training by deleting
 * each of its activities and loading again. Both actions run in presenterScope. view must be set
 * before either is called.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.presenter

import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel
import javax.inject.Inject

/** The trainings of the last [DAYS] days; one can be removed, which deletes its activities. */
class WorkoutHistoryPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showItems(items: List<WorkoutHistoryItem>)
        fun showNoContent()
    }

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var workoutHistoryModel: WorkoutHistoryModel

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Set by the screen before load, because it is lateinit and read inside both coroutines.
     */
    lateinit var view: View

    fun load() {
        presenterScope.launch {
            // Covers from DAYS days ago up to now, both widened to whole days by the model.
            val items = workoutHistoryModel.getWorkoutHistoryItems(Timestamp.now(), Timestamp.daysAgo(DAYS))
            // An empty result shows the no-content state in place of the list.
            if (items.isEmpty()) view.showNoContent() else view.showItems(items)
        }
    }

    fun onItemDeleteClicked(item: WorkoutHistoryItem) {
        presenterScope.launch {
            // Deletes the activities one after another, each waiting for its result before the
            // next.
            activityRepository.findByLocalIdsAsync(item.activityLocalIds).forEach { activityDataMapper.delete(it).toBlocking().value() }
            // Reloads after all deletions, so the removed training disappears from the list.
            load()
        }
    }

    companion object {
        /**
         * The number of days back that load covers.
         */
        const val DAYS = 90
    }
}
