/*
 * Handles two clicks on the workout scheduling screen, with the mode picking which one. Mode 0
 * gathers the selected days, the start and end dates and the user weights into ScheduleOptions,
 * then shows progress. It then looks up the plan by its local id, runs it through
 * PlanInstanceScheduler and hands the result to ScheduleOrEditNameAction, keeping the subscription
 * in the presenter. Any other mode opens a month calendar bottom sheet seeded with the current
 * start date.
 */
package schedule.workout.ui

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.extensions.showBottomSheet
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.presentation.screen.workout.ScheduleOptions
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivityShowDatePickerDialog1
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import app.workout.ScheduleOrEditNameAction

import workout.schedule.PlanInstanceScheduler

class ScheduleWorkoutClickListener(val activity: ScheduleWorkoutActivity, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            // Schedules the workout with the chosen options.
            0 -> {
                val workoutDays = activity.findViewById<DaySelectorWidget>(R.id.workout_days_widget).selectedDays
                val startDate = activity.startDate
                val endDate = activity.endDate
                @Suppress("UNCHECKED_CAST")
                val userWeights = activity.intent.getSerializableExtra("extra_workout_user_weights") as List<UserWeight>
                val workoutOptions = ScheduleOptions(startDate, endDate, workoutDays, userWeights)
                val presenter = activity.presenter
                // The start date, the end date and the selected days must all be set. If any is
                // null, the click throws here before progress is shown.
                val scheduleStart = workoutOptions.startDate!!
                val scheduleEnd = workoutOptions.endDate!!
                val scheduleDays = workoutOptions.selectedDays!!
                val scheduleWeights = workoutOptions.userWeights
                // Only the user ids from the weights reach the follow-up action, together with the
                // start date.
                val onPlanScheduled = ScheduleOrEditNameAction(presenter, scheduleWeights.map { it.userId }, scheduleStart)
                presenter.view.showProgress()
                val subscription = RxJavaExtensionsUtils.subscribeWith(
                    presenter.elraLorRepository.findByLocalId(presenter.view.getElraLorLocalId())
                        .flatMap { PlanInstanceScheduler(scheduleWeights, presenter, scheduleStart, scheduleEnd, scheduleDays).call(it) as rx.Single<*> },
                    onPlanScheduled
                )
                presenter.subscriptions.add(subscription)
            }
            // Opens the start date picker.
            else -> {
                // Each picked date goes to a new ScheduleWorkoutActivityShowDatePickerDialog1
                // created for that selection.
                val fragment = MonthCalendarBottomSheetFragment.newInstance(activity.startDate) { selectedDate ->
                    ScheduleWorkoutActivityShowDatePickerDialog1(activity).invoke(selectedDate)
                }
                val rootView = activity.findViewById<ConstraintLayout>(R.id.root_view)
                fragment.showBottomSheet(rootView)
            }
        }
    }
}
