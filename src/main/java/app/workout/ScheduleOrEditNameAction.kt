/*
 * Serves two separate Rx callbacks, and the constructor used decides which. After a workout is
 * scheduled, it logs analytics, may show a message, and looks up the newest plan instance to
 * finish the screen. After a name edit, it saves the name and closes the dialog. Each constructor
 * sets only its own lateinit fields, so the other branch's fields would throw if read.
 */
package app.workout

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.virtuagym.presentation.screen.workout.schedule.presenter.ScheduleWorkoutPresenterPrepareScreenToFinishSubscription1
import velrato.android.virtuagym.presentation.screen.workout.schedule.presenter.ScheduleWorkoutPresenter
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditNameDialog
import app.data.mapping.DatabaseResultMapper
import rx.Subscription
import rx.functions.Action1

class ScheduleOrEditNameAction : rx.functions.Action1<Any?> {

    /**
     * Stays 0 under the schedule constructor, and the name-edit constructor sets it to 1. Any
     * nonzero value takes the else branch.
     */
    private var type = 0
    private lateinit var presenter: ScheduleWorkoutPresenter
    private lateinit var userWeights: List<Long>
    private lateinit var startDate: Timestamp

    private lateinit var dialog: EditNameDialog
    private lateinit var firstName: String
    private lateinit var lastName: String

    constructor(presenter: ScheduleWorkoutPresenter, userWeights: List<Long>, startDate: Timestamp) {
        this.presenter = presenter
        this.userWeights = userWeights
        this.startDate = startDate
    }

    constructor(dialog: EditNameDialog, firstName: String, lastName: String){
        this.type = 1
        this.dialog = dialog
        this.firstName = firstName
        this.lastName = lastName
    }

    override fun call(p0: Any?) {
        when(type){
            0 -> {
                // Expects a pair of the optional workout and its plan items. When the workout is
                // null, nothing at all happens.
                val pair = p0 as Pair<ElraLor?, List<Any?>>
                val elraLor = pair.first
                val planItems = pair.second
                if (elraLor != null) {
                    val builder = AnalyticsParameterBuilder()
                    builder.add(AnalyticsParameterEvent.CONTENT_NAME, elraLor.name)
                    builder.add(AnalyticsParameterEvent.CONTENT_ID, elraLor.id.toString())
                    presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_WORKOUT, builder)
                    // The message shows only for a new user with no workouts yet, and it is given
                    // the number of user weights.
                    if (presenter.userDetails.isNewUser() && presenter.userDetails.getWorkoutCount() <= 0) {
                        presenter.view.showAssignedMessage(userWeights.size)
                    }
                    presenter.planInstanceRepository
                    // Selects the id of the most recent non-deleted plan instance.
                    val queryBuilder = SqlQueryBuilder()
                    queryBuilder.select("_id")
                    queryBuilder.from("plan_instance")
                    queryBuilder.where("deleted")
                    queryBuilder.isEqualTo(0)
                    queryBuilder.and("_id")
                    queryBuilder.isNotNull()
                    queryBuilder.orderBy("_id DESC")
                    queryBuilder.limit(1)
                    val query = queryBuilder.build()
                    // The row id from the query goes through the helper's schedulers to a
                    // subscriber. That subscriber gets the presenter, the plan items cast to lists
                    // of activities, and the start date.
                    val subscription: Subscription = RxJavaExtensionsUtils.subscribe(
                        RxJavaExtensionsUtils.applySchedulers(
                            SelectDatabaseOperation(query).execute().map(DatabaseResultMapper.rowId)
                        ),
                        ScheduleWorkoutPresenterPrepareScreenToFinishSubscription1(presenter, planItems as List<List<Activity>>, startDate)
                    )
                    // Kept with the presenter's other subscriptions so it is managed alongside
                    // them.
                    presenter.subscriptions.add(subscription)
                }
            }
            else -> {
                // A null loading dialog or listener is skipped. The name is saved before the
                // listener is told, and the dialog closes last.
                dialog.loadingDialog?.dismiss()
                dialog.userDetails.setName(firstName, lastName)
                dialog.listener?.onNameEdited()
                dialog.dismiss()
            }
        }
    }
}
