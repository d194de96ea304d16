/*
 * Acts as an Rx mapping function with two modes chosen by the constructor. Kind 0 inserts one plan
 * instance for a single user. Kind 1 fans a loaded plan definition out into one schedule call per
 * client user weight. Both constructors fill the same untyped owner, subject and extra fields, and
 * call casts them back by kind, so the kind and those field types must stay in step.
 */
package workout.schedule

import app.data.mapping.BooleanValueFunc
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkout
import velrato.android.virtuagym.presentation.screen.workout.schedule.presenter.ScheduleWorkoutPresenter
import results.PlanDefinitionResultFunc
import rx.Single
import rx.functions.Func1

class PlanInstanceScheduler : Func1<Any?, Any?> {

    /**
     * 0 selects the single-insert mode and any other value selects per-client scheduling; only the
     * constructors set it.
     */
    val kind: Int
    val owner: Any
    val subject: Any
    val fromDate: Timestamp
    val toDate: Timestamp
    val extra: Any

    constructor(
        scheduleWorkout: ScheduleWorkout,
        elraLor: ElraLor,
        fromDate: Timestamp,
        toDate: Timestamp,
        userWeight: UserWeight
    ) {
        kind = 0
        owner = scheduleWorkout
        subject = elraLor
        this.fromDate = fromDate
        this.toDate = toDate
        extra = userWeight
    }

    constructor(
        clientUserWeights: List<UserWeight>,
        scheduleWorkoutPresenter: ScheduleWorkoutPresenter,
        fromDate: Timestamp,
        toDate: Timestamp,
        selectedWeekDays: MutableSet<Int>
    ) {
        kind = 1
        owner = clientUserWeights
        subject = scheduleWorkoutPresenter
        this.fromDate = fromDate
        this.toDate = toDate
        extra = selectedWeekDays
    }

    @Suppress("UNCHECKED_CAST")
    override fun call(value: Any?): Any? {
        when (kind) {
            0 -> {
                val scheduleWorkout = owner as ScheduleWorkout
                val elraLor = subject as ElraLor
                val userWeight = extra as UserWeight
                // Kind 0 ignores value and builds the instance from the stored plan definition's
                // local and remote ids, the span and the weight's userId, with its first two
                // arguments left null.
                val planInstance = PlanInstance(
                    null,
                    null,
                    elraLor.localId,
                    elraLor.remoteId,
                    fromDate,
                    toDate,
                    userWeight.userId,
                    false,
                    true
                )
                // Fails when the data mapper has not been injected yet
                scheduleWorkout.planInstanceDataMapper
                val insertPlanInstance = InsertPlanInstances(listOf<PlanInstance>(planInstance))
                return insertPlanInstance.execute().map(BooleanValueFunc(planInstance))
            }
            else -> {
                val clientUserWeights = owner as List<UserWeight>
                val scheduleWorkoutPresenter = subject as ScheduleWorkoutPresenter
                val selectedWeekDays = extra as MutableSet<Int>
                val elraLor = value as ElraLor?
                val single: Single<*>
                if (elraLor != null) {
                    // Each client weight gets its own schedule Single with the same plan
                    // definition, span and weekdays, so three clients give three Singles for
                    // zipAll to combine.
                    val schedulers = clientUserWeights.map { userWeight ->
                        scheduleWorkoutPresenter.scheduleWorkout.schedule(elraLor, fromDate, toDate, selectedWeekDays, userWeight)
                    }
                    single = RxJavaExtensionsUtils.zipAll(schedulers).map(PlanDefinitionResultFunc(elraLor, 2))
                } else {
                    // A missing plan definition is not an error: it is logged with the view's
                    // local id, and a pair of null and an empty list is emitted instead.
                    Logger.log("Plan definition not found to schedule : ${scheduleWorkoutPresenter.view.getElraLorLocalId()}")
                    single = Single.just(Pair<ElraLor?, List<Any>>(elraLor, emptyList()))
                }
                return single
            }
        }
    }
}
