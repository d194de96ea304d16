/*
 * Rx Action1 for the workout overview: kind 0 takes the emitted preview item and opens its detail;
 * any other kind ignores the value and refreshes the presenter.
 */
package workout.overview.callbacks

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.WorkoutOverviewPresenter
import rx.functions.Action1

internal class WorkoutOverviewAction(private val presenter: WorkoutOverviewPresenter,
                                     private val kind: Int
) : Action1<Any?> {
    override fun call(value: Any?) {
        when (kind) {
            0 -> {
                val item = value as WorkoutPreviewListItem
                val localId: Long = item.elraLorLocalId
                // Non-pro users who pick a pro-only workout see the pro prompt and are not
                // navigated; the user check is skipped for items that are not pro-only.
                if (item.isProOnly) {
                    if (!presenter.userDetails.isPro()) {
                        presenter.view.showProRequired()
                        return
                    }
                }
                // Opens the detail with the item's local id and the view's selected time,
                // converted from milliseconds to a Timestamp.
                presenter.navigator.openWorkoutDetail(localId, Timestamp.fromMillis(presenter.view.getSelectedTime()))
            }
            else -> presenter.refresh()
        }
    }
}
