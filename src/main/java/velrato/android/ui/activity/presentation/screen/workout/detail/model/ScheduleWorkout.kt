package velrato.android.ui.activity.presentation.screen.workout.detail.model

import rx.Single
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import workout.schedule.PlanInstanceScheduler
import workout.schedule.PlannedWeekdaysLoader
import javax.inject.Inject

/**
 * Schedules a workout plan for a user: stores a plan instance for the span, then creates the
 * plan's activities on the chosen weekdays of the span, one workout day after the other.
 */
class ScheduleWorkout @Inject constructor() {

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var activityFactory: ActivityFactory

    /**
     * [selectedWeekDays] holds Calendar.DAY_OF_WEEK values. Emits what the activity creation emits
     * once the instance and its activities are stored.
     */
    @Suppress("UNCHECKED_CAST")
    fun schedule(
        elraLor: ElraLor,
        fromDate: Timestamp,
        toDate: Timestamp,
        selectedWeekDays: Set<Int>,
        userWeight: UserWeight
    ): Single<*> {
        val insertPlanInstance = PlanInstanceScheduler(this, elraLor, fromDate, toDate, userWeight).call(null) as Single<PlanInstance>
        return insertPlanInstance.flatMap(
            PlannedWeekdaysLoader(this, elraLor, fromDate, toDate, selectedWeekDays.toMutableSet(), userWeight)
        )
    }
}
