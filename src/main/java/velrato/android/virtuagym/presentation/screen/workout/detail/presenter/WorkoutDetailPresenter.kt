/*
 * The screen assigns view, whose setter runs initButtons and initRecyclerView, and then calls
 * onResume. onResume looks up the plan by the id the view supplies, loads its template activities
 * with their definitions, stores the pair in result and shows it; a missing plan finishes the
 * screen. Later actions read result, so they rely on that first load having succeeded. Scheduling
 * reloads the plan and records the users it was for; a coach first picks clients through the
 * navigator, and the pick comes back through onUsersSelected. Every Rx chain is added to
 * subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.presenter

import app.callbacks.ActionDispatcher
import app.dorrinor.RxContinuation
import groups.PresenterCallback
import rx.Single
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkout
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkout
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailAdapter
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Presenter of a workout plan's detail screen: shows the plan's days with their activities, adds
 * the workout to the selected day (for the signed-in user or the coach's chosen clients), and
 * duplicates, edits or deletes the user's own plans.
 */
class WorkoutDetailPresenter @Inject constructor() : Presenter() {

    interface View {
        fun initButtons()
        fun initRecyclerView()
        fun setTitle(title: String)
        fun showHeaderImage(imageUrl: String)
        fun setListItems(items: MutableList<ListItem>)
        fun showActionButton()
        fun updateActionButtonLabel()
        fun setPlanButtonText()
        fun showProIcon()
        fun hideProIcon()
        fun hideFab()
        fun animateFab()
        fun enableEditOption()
        fun enableDuplicateOption()
        fun enableDeleteOption()
        fun registerBecomeProListener()
        fun showDeleteConfirmation()
        fun showAssigningDialog()
        fun dismissLoadingDialog()
        fun showAssignedToast(users: Int)
        fun finishWithDiaryData(planInstanceLocalId: Long)
        fun getSelectedDate(): Timestamp
        fun getElraLorLocalId(): Long
        fun finish()
    }

    /** The loaded plan with its template activities. */
    class Result(val elraLor: ElraLor, val activityInfos: List<ActivityInfo>)

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var scheduleWorkout: ScheduleWorkout

    @Inject
    lateinit var copyWorkout: CopyWorkout

    val subscriptions = CompositeSubscription()

    /**
     * Reading before any view is set throws from !!; each assignment runs initButtons and
     * initRecyclerView on the new view.
     */
    var view: View
        get() = _view!!
        set(value) {
            _view = value
            value.initButtons()
            value.initRecyclerView()
        }
    private var _view: View? = null

    /**
     * Set only in onResume's success path; onFabButtonClicked, onDuplicateButtonClicked and
     * deleteWorkout throw if they run before it.
     */
    lateinit var result: Result

    /** Set while the coach picks the clients to schedule the workout for. */
    var onUsersSelected: ((List<UserWeight>) -> Unit)? = null

    /** The weights the workout was last scheduled with. */
    var scheduledUserWeights: List<UserWeight> = emptyList()

    /**
     * Runs on every resume, so changes made in other screens show on return; each call adds a new
     * subscription.
     */
    fun onResume() {
        subscriptions.add(
            elraLorRepository.findByLocalId(view.getElraLorLocalId())
                .flatMap { elraLor ->
                    if (elraLor == null) {
                        // Typed Result? so both branches of flatMap give one Single type; the null
                        // leads to view.finish below.
                        Single.just<Result?>(null)
                    } else {
                        // Activities whose definition lookup gives null are dropped, so infos can
                        // be shorter than the activity list.
                        activityRepository.findTemplatesOfPlan(elraLor.localId!!).map<Result?> { activities ->
                            val infos = activities.mapNotNull { activity ->
                                activityDefinitionRepository.findByLocalIdRx(activity.definitionLocalId).toBlocking().value()
                                    ?.let { ActivityInfo(activity, it) }
                            }
                            Result(elraLor, infos)
                        }
                    }
                }
                .applySchedulers()
                .subscribeOnSuccess { loaded ->
                    if (loaded == null) {
                        view.finish()
                    } else {
                        // Stored before showing, because the button handlers read it later.
                        result = loaded
                        showResult(loaded)
                    }
                }
        )
    }

    private fun showResult(result: Result) {
        val elraLor = result.elraLor
        view.setTitle(elraLor.name)
        elraLor.thumbnailUrl?.let { view.showHeaderImage(it) }
        view.setListItems(buildItems(result))

        view.showActionButton()
        // Which label method runs depends only on whether the user has a local coach client.
        if (userDetails.hasLocalCoachClient()) {
            view.setPlanButtonText()
        } else {
            view.updateActionButtonLabel()
        }
        if (userDetails.isPro()) view.hideProIcon() else view.showProIcon()
        // Edit and delete are enabled only for the user's own plans. Duplicate is enabled for
        // every plan, and the pro check happens on tap.
        if (elraLor.isMine) {
            view.enableEditOption()
            view.enableDeleteOption()
        }
        // Any plan can be scheduled over weeks; the button adds it to one day.
        view.animateFab()
        view.enableDuplicateOption()
    }

    /** The header, then per workout day its title and its activities; linked activities share a row. */
    private fun buildItems(result: Result): MutableList<ListItem> {
        val items = mutableListOf<ListItem>()
        items.add(WorkoutDetailHeaderItemDelegateAdapter.HeaderItem(result.elraLor))
        // An info with no activity or no day id is grouped under day 0.
        val byDay = result.activityInfos.groupBy { it.activity?.elraLorDayId ?: 0 }
        // Covers both the plan's own day count and the highest day index found. With dayCount 3
        // and activities on day 4, days 0 to 4 are looped. With no activities, maxOrNull is null,
        // -1 + 1 gives 0, and dayCount alone decides.
        val dayCount = maxOf(result.elraLor.dayCount, (byDay.keys.maxOrNull() ?: -1) + 1)
        for (day in 0 until dayCount) {
            // Ordered by the activity's order; a missing activity sorts as 0.
            val infos = byDay[day].orEmpty().sortedBy { it.activity?.order ?: 0 }
            // Days without activities get no day header.
            if (infos.isEmpty()) {
                continue
            }
            items.add(WorkoutDetailAdapter.DayItem(day))
            // group collects a run of activities chained by isLinkedToNext, and the run closes at
            // the first activity not linked onward.
            var group = mutableListOf<WorkoutDetailActivityItem>()
            for (info in infos) {
                group.add(WorkoutDetailActivityItem(info))
                if (info.activity?.isLinkedToNext != true) {
                    // A run of one stays a plain row, and two or more become one
                    // LinkedActivitiesListItem. Linked A, linked B, then unlinked C gives one row
                    // of three.
                    items.add(if (group.size == 1) group[0] else LinkedActivitiesListItem(group))
                    group = mutableListOf()
                }
            }
            // Flushes a run whose last activity still claims a link, so a chain never carries into
            // the next day.
            if (group.isNotEmpty()) {
                items.add(if (group.size == 1) group[0] else LinkedActivitiesListItem(group))
            }
        }
        return items
    }

    fun onActivityClicked(item: WorkoutDetailActivityItem) {
        // The activity opens read-only, so its definition is not edited from here.
        val config = ActivityFlowConfig.Builder().setIsReadOnly(true).build()
        navigator.openActivityDetail(item.activityInfo.definition.localId, config)
    }

    /** Adds the workout to the selected day: a coach first picks the clients it is for. */
    fun onScheduleButtonClicked() {
        if (userDetails.hasLocalCoachClient()) {
            // The callback stays set while the client picker is open; scheduleForUsers resets it
            // to null.
            onUsersSelected = { userWeights -> scheduleForUsers(userWeights) }
            navigator.openSelectCoachClient()
        } else {
            // A user without coach clients schedules only for themselves, with their own weight.
            scheduleForUsers(listOf(userDetails.userWeight))
        }
    }

    private fun scheduleForUsers(userWeights: List<UserWeight>) {
        // Cleared first so this callback cannot be used again for a later pick.
        onUsersSelected = null
        // Recorded before the call, so hasWeightChanges reflects this attempt even if the call
        // fails.
        scheduledUserWeights = userWeights
        view.showAssigningDialog()
        subscriptions.add(
            elraLorRepository.findByLocalId(view.getElraLorLocalId())
                .flatMap { elraLor -> RxContinuation(userWeights, this).call(elraLor) as Single<*> }
                .applySchedulers()
                .subscribe(ActionDispatcher(this, userWeights), Action1<Throwable> { view.dismissLoadingDialog() })
        )
    }

    /** True when the workout was scheduled for someone other than the signed-in user. */
    fun hasWeightChanges(): Boolean = scheduledUserWeights.any { it.userId != userDetails.userWeight.userId }

    /** Opens the plan for picking weekdays over a span of days. */
    fun onFabButtonClicked() {
        // Passes only the signed-in user's weight, also for coaches.
        navigator.openScheduleWorkout(result.elraLor.localId!!, view.getSelectedDate(), listOf(userDetails.userWeight))
    }

    fun onDuplicateButtonClicked() {
        // For non-pro users only the upgrade listener is registered, and nothing is copied.
        if (!userDetails.isPro()) {
            view.registerBecomeProListener()
            return
        }
        val source = result.elraLor
        // The copy gets the source plan's name; errors are only logged.
        subscriptions.add(
            copyWorkout.copy(source, source.name)
                .applySchedulers()
                .subscribe(PresenterCallback(this), Action1<Throwable> { Logger.logException(it) })
        )
    }

    fun deleteWorkout() {
        // The screen closes only after the delete succeeds.
        subscriptions.add(
            elraLorDataMapper.delete(result.elraLor)
                .applySchedulers()
                .subscribeOnSuccess { view.finish() }
        )
    }
}
