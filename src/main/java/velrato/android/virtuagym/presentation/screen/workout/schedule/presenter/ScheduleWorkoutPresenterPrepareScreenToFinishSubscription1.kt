/*
 * Scheduling callback: takes the new plan instance id as a Number, hides progress and passes the
 * view a first day plus that id.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.presenter

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp

internal class ScheduleWorkoutPresenterPrepareScreenToFinishSubscription1(private val presenter: ScheduleWorkoutPresenter, val activities: List<List<Activity>>, val startDate: Timestamp) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val planInstanceLocalId = (p1 as Number).toLong()
        presenter.view.hideProgress()
        // First activity in flattened order, e.g. [[], [a, b]] gives a's timestamp; no activities
        // falls back to startDate.
        val firstDay: Timestamp = activities.flatten().firstOrNull()?.timestamp ?: startDate
        presenter.view.returnScheduledResult(firstDay, planInstanceLocalId)
    }
}
