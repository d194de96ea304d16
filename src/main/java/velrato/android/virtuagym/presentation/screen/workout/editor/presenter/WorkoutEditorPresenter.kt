/*
 * Keeps the editor's state in its interactors. daysInteractor owns the loaded workout (plan), its
 * day-to-activities map and the selected day; selector holds the selected rows; imageInteractor
 * holds the cover images. Loading runs reload, which zips the workout with its activities into
 * daysInteractor.setPlanAndDay. That triggers onPlanLoaded, which posts showPlan and so showDay.
 * Day and activity edits change the map in place, write activities through activityDataMapper and
 * redraw with showDay, while saveWorkout copies the screen's fields into the plan and stores it
 * through model. The view setter must run before reload, because it installs onPlanLoaded, and
 * selector and constructionParameters are lateinit and must be set before use.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.animation2.OptionDialogClickListener
import app.dorrinor.RxContinuation
import rx.Single
import rx.functions.Action1
import rx.functions.FuncN
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.model.activity.Activity as FitnessActivity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.elralor.Privacy
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.selection.Selector
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDayItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDaysInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDeleteInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayMenuOption
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Presenter of the workout editor: the workout's name, description, level, goal, privacy and cover,
 * its days (at most [MAX_DAYS]) and each day's template activities, which can be added, opened,
 * reordered, copied or moved to another day, and deleted. Leaving saves the workout, or deletes it
 * when no day has an activity.
 */
class WorkoutEditorPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var retrieveInteractor: WorkoutEditorRetrieveInteractor

    @Inject
    lateinit var daysInteractor: WorkoutEditorDaysInteractor

    @Inject
    lateinit var imageInteractor: WorkoutEditorImageInteractor

    @Inject
    lateinit var deleteInteractor: WorkoutEditorDeleteInteractor

    @Inject
    lateinit var workoutEditorBus: WorkoutEditorBus

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    @Inject
    lateinit var model: WorkoutEditorModel

    /** Setting the view also lets the days interactor show each loaded workout on it. */
    var view: WorkoutEditorView
        get() = _view!!
        set(value) {
            _view = value
            // setPlanAndDay runs inside reload's zip function rather than in its subscriber, so
            // posting to the main looper keeps showPlan's view calls on the main thread whichever
            // thread the zip runs on.
            daysInteractor.onPlanLoaded = { mainHandler.post { showPlan() } }
        }
    /**
     * Null until the setter runs; reading view before then throws NullPointerException from the
     * !!.
     */
    private var _view: WorkoutEditorView? = null

    lateinit var selector: Selector<ListItem>

    lateinit var constructionParameters: WorkoutEditorConstructionParameters

    /**
     * Every subscription this class starts is added here, so they are held in one place.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Errors are only logged and the loading dialog dismissed; in-memory edits made before the
     * failing call stay as they are.
     */
    val errorAction = Action1<Throwable> { throwable ->
        Logger.logException(throwable)
        view.dismissLoadingDialog()
    }

    /** Set when an activity is opened, so the workout is read again on return. */
    var shouldReload = false

    /**
     * Filled by showPlan from retrieveGoals. saveWorkout maps the goal position into this list, so
     * until the goals arrive it leaves the plan's goal unchanged.
     */
    var goals: List<Goal> = emptyList()

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Brings the rows of the selected day up to date after [items] were moved or copied. */
    inner class ActivityListItemInteractor {
        fun updateItems(items: List<ListItem>) {
            // The old rows are deselected before showDay replaces them with freshly built item
            // objects, so their selection flags and the selector are cleared first.
            items.forEach { deselectItem(it) }
            showDay()
        }
    }

    val activityListItemInteractor = ActivityListItemInteractor()

    fun showOpeningMessage() {
        val messageResId = view.getOpeningMessageResId()
        // A resource id of 0 means there is no opening message.
        if (messageResId != 0) {
            view.showSnackbar(messageResId)
        }
    }

    fun clearSelectedPlanDay() {
        daysInteractor.selectedDay = 0
        selector.clear()
    }

    /** Reads the workout and its days again; the days interactor then shows them. */
    fun reload() {
        // Cleared here, so the flag set by openActivity is consumed by the next reload.
        shouldReload = false
        val localId = constructionParameters.localId
        // Both reads are zipped so setPlanAndDay receives the workout and its days together. The
        // subscriber is empty because the result reaches the screen through onPlanLoaded.
        subscriptions.add(
            Single.zip(elraLorRepository.findByLocalId(localId), retrieveInteractor.retrieve(localId)) { plan, days ->
                daysInteractor.setPlanAndDay(plan, days)
            }.applySchedulers().subscribe({ }, errorAction)
        )
    }

    /** Shows the loaded workout; for a new one the level and goal it was made for. */
    fun showPlan() {
        // Nothing is shown until a workout has been loaded.
        val plan = daysInteractor.plan ?: return
        view.setTitle(if (view.isNewWorkoutFlag()) resourceTitle(R.string.workout_new_name) else plan.name)
        view.setName(plan.name)
        view.setDescription(plan.description.orEmpty())
        // For a new workout the difficulty from the construction parameters wins; when editing, or
        // when that parameter is null, the plan's own difficulty is used.
        val difficulty = constructionParameters.difficulty?.takeIf { view.isNewWorkoutFlag() } ?: plan.difficulty
        // indexOf gives -1 for a difficulty missing from values(), such as null, and coerceAtLeast
        // turns that into position 0.
        view.setSelectedLevelPosition(Difficulty.values().indexOf(difficulty).coerceAtLeast(0))
        view.setSelectedPrivacyPosition(Privacy.WORKOUT.indexOf(plan.privacy).coerceAtLeast(0))
        // The day position is the last day index clamped to 0..MAX_DAYS-1: 3 days give 2, and 9
        // days would give 6.
        view.setSelectedDayPosition((daysInteractor.dayCount - 1).coerceIn(0, MAX_DAYS - 1))
        // addImage adds a URL at most once and selects it, so loading again does not duplicate the
        // cover.
        plan.thumbnailUrl?.takeIf { it.isNotEmpty() }?.let { imageInteractor.addImage(it) }
        view.setWorkoutImages(imageInteractor.images)
        // Same rule as for difficulty: the parameter goal applies only to a new workout, otherwise
        // plan.goalId.
        val goalId = constructionParameters.goal?.id?.takeIf { view.isNewWorkoutFlag() } ?: plan.goalId
        subscriptions.add(
            goalRetrieveInteractor.retrieveGoals().applySchedulers().subscribe({ loaded ->
                goals = loaded
                view.setGoals(loaded)
                // With no matching goal, indexOfFirst gives -1, which becomes position 0.
                view.setSelectedGoalPosition(loaded.indexOfFirst { it.id == goalId }.coerceAtLeast(0))
            }, errorAction)
        )
        // The rows are shown at once; the goals fill in later when retrieveGoals emits.
        showDay()
    }

    private fun resourceTitle(resId: Int): String = navigator.activity.getString(resId)

    /** The row of days and the activities of the selected day. */
    fun showDay() {
        view.setActivityItemsDay(daysInteractor.dayItems())
        // buildItems makes new item objects from the selected day's activities, so flags set on
        // earlier rows do not carry over.
        val items = daysInteractor.buildItems()
        view.setActivityItems(items)
        if (items.isEmpty()) {
            view.hideActivitiesList()
            view.showNoContent()
        } else {
            view.hideNoContent()
            view.showActivitiesList()
        }
        val days = daysInteractor.dayCount
        // The plural form follows the count, e.g. 1 day versus 3 days.
        view.setDaysLabel(navigator.activity.resources.getQuantityString(R.plurals.workout_days, days, days))
        view.hideLoader()
    }

    fun onDayItemClicked(dayItem: WorkoutEditorDayItem) {
        daysInteractor.selectedDay = dayItem.dayIndex
        // The selection is cleared because the selected rows belong to the previous day's list.
        selector.clear()
        showDay()
        view.scrollToDay(dayItem.dayIndex)
    }

    fun onAddDayItemClicked() {
        val plan = daysInteractor.plan ?: return
        // Adding stops at MAX_DAYS: with 7 days a snackbar is shown instead.
        if (daysInteractor.dayCount >= MAX_DAYS) {
            view.showSnackbar(R.string.workout_editor_max_days)
            return
        }
        // The new day exists only through plan.dayCount until it gets activities, since dayCount
        // takes the larger of plan.dayCount and the highest day key + 1. With 3 days,
        // plan.dayCount becomes 4 and day 3 is selected.
        plan.dayCount = daysInteractor.dayCount + 1
        daysInteractor.selectedDay = plan.dayCount - 1
        selector.clear()
        showDay()
        view.setSelectedDayPosition(plan.dayCount - 1)
        view.scrollToLastDay()
    }

    fun selectItem(item: ListItem) {
        // It toggles only when the state differs, so a second selectItem keeps the row selected
        // instead of flipping it back.
        if (!selector.isSelected(item)) selector.toggle(item)
        setSelected(item, true)
        view.notifyActivityAdapterChanged()
    }

    fun deselectItem(item: ListItem) {
        // The same guard as selectItem, so deselecting an unselected row leaves it unselected.
        if (selector.isSelected(item)) selector.toggle(item)
        setSelected(item, false)
        view.notifyActivityAdapterChanged()
    }

    private fun setSelected(item: ListItem, selected: Boolean) {
        // Other ListItem kinds have no selected flag and are left unchanged.
        when (item) {
            is ActivityListItem -> item.isSelected = selected
            is LinkedActivitiesListItem -> item.isSelected = selected
        }
    }

    /** The activities behind the selected rows. */
    private fun selectedActivities(): List<FitnessActivity> = selector.selectedItems.flatMap { item ->
        when (item) {
            is WorkoutEditorActivityItem -> listOfNotNull(item.activityInfo.activity)
            is LinkedActivitiesWorkoutEditorListItem -> item.activityItems.mapNotNull { it.activityInfo.activity }
            else -> emptyList()
        }
    }

    fun openActivity(item: WorkoutEditorActivityItem) {
        // Marks that the workout must be read again on return, since the activity can be changed
        // on its detail screen.
        shouldReload = true
        val config = ActivityFlowConfig.Builder().build()
        navigator.openActivityDetail(item.activityLocalId, item.activityInfo.definition.localId, config)
    }

    /** While rows are selected the menu moves them to another day; otherwise it acts on the day. */
    fun showDayMenuOptions() {
        if (selector.isSelecting()) {
            // The day count is passed so the dialog can offer the days to move to.
            view.showMoveActivitiesOptionsDialog(daysInteractor.dayCount)
        } else {
            view.showDayMenuOptions(WorkoutEditorDayMenuOption.values().toList())
        }
    }

    /** See [OptionDialogClickListener], which duplicates or deletes the selected day. */
    fun onDayMenuOptionClicked(option: WorkoutEditorDayMenuOption) {
        val options = WorkoutEditorDayMenuOption.values().toList()
        // The option's index in values() is passed as the clicked position. The view cast throws
        // ClassCastException for any view that is not a WorkoutEditorActivity.
        OptionDialogClickListener(view as WorkoutEditorActivity, options).onClick(null, options.indexOf(option))
    }

    /** While rows are selected they are copied to another day; otherwise activities are added. */
    fun showAddActivitiesOrMovesOptions() {
        if (selector.isSelecting()) {
            view.showCopyActivitiesOptionsDialog(daysInteractor.dayCount)
        } else {
            // Unlike openActivity's config, this one allows new activities to be created from the
            // browser.
            val config = ActivityFlowConfig.Builder().setActivityCreationAllowed(true).build()
            navigator.openActivityBrowser(config, null)
        }
    }

    /** With rows selected only those are deleted; otherwise the whole workout, after a prompt. */
    fun showDeleteConfirmDialog() {
        if (!selector.isSelecting()) {
            view.showDeleteConfirmDialog()
            return
        }
        // The activities are captured before the deletes, and the same instances come from the
        // day's list, so removeAll at 764 finds them afterwards.
        val activities = selectedActivities()
        subscriptions.add(
            Single.zip(activities.map { activityDataMapper.delete(it) }, FuncN { it.size })
                .applySchedulers()
                .subscribe({
                    daysInteractor.activities().removeAll(activities)
                    selector.clear()
                    showDay()
                }, errorAction)
        )
    }

    fun selectedDay(): WorkoutEditorDaysInteractor.Day = daysInteractor.selectedDay()

    fun showLoading() {
        view.showLoadingDialog()
    }

    /** Stores copies of [activities] as the activities of workout day [dayIndex]. */
    fun copyActivities(activities: List<FitnessActivity>, dayIndex: Int): Single<List<Long>> {
        // Without a loaded workout nothing is copied and an empty id list is emitted.
        val plan = daysInteractor.plan ?: return Single.just(emptyList())
        // Copying past the last day extends the workout: with dayCount 3 and dayIndex 5, dayCount
        // becomes 6.
        plan.dayCount = maxOf(plan.dayCount, dayIndex + 1)
        val copies = activities.map { activity ->
            activityFactory.createPlanCopy(activity, plan.localId!!).also { it.elraLorDayId = dayIndex }
        }
        if (copies.isEmpty()) {
            // With nothing to copy, only the plan is saved, so a dayCount grown on the line above
            // is still stored.
            return model.save(plan).map { emptyList<Long>() }.applySchedulers()
        }
        // zip emits the new ids in the order of the copies, each cast to Long.
        return Single.zip(copies.map { activityDataMapper.insert(it) }, FuncN { ids -> ids.map { it as Long } }).applySchedulers()
    }

    fun copiedMessageResId(sourceDayIndex: Int): Int = R.string.workout_editor_day_copied

    /** The selected day leaves the workout; the later days move up one. */
    fun removeSelectedDay() {
        // Called as the subscriber of the day's deletion, so the loading dialog is dismissed
        // first.
        view.dismissLoadingDialog()
        val plan = daysInteractor.plan ?: return
        val removed = daysInteractor.selectedDay
        daysInteractor.daysWithActivitiesMap.remove(removed)
        // filterKeys copies the later days into a new map, so changing daysWithActivitiesMap
        // inside the loop is allowed. Sorting ascending moves each day into a slot already freed:
        // removing day 1 of days 0..3 moves 2 to 1, then 3 to 2.
        val moved = daysInteractor.daysWithActivitiesMap.filterKeys { it > removed }.toSortedMap()
        moved.forEach { (day, activities) ->
            daysInteractor.daysWithActivitiesMap.remove(day)
            daysInteractor.daysWithActivitiesMap[day - 1] = activities
            // The activities' own day ids follow their new key.
            activities.forEach { it.elraLorDayId = day - 1 }
        }
        // dayCount still reads the old plan.dayCount here, so removing one of 4 days gives 4 - 1 =
        // 3, and never less than 1.
        plan.dayCount = (daysInteractor.dayCount - 1).coerceAtLeast(1)
        // The day before the removed one is selected, or day 0 when day 0 was removed.
        daysInteractor.selectedDay = (removed - 1).coerceAtLeast(0)
        view.loadActivities()
        showDay()
    }

    fun onCopyActivitiesToDayOptionsDaySelected(dayIndex: Int) {
        // The selected rows are captured before the asynchronous copy, while the selection is
        // still the one the user confirmed.
        val selected = selector.selectedItems
        showLoading()
        subscriptions.add(
            copyActivities(selectedActivities(), dayIndex)
                .map { it.size }
                .map(RxContinuation(this, selected))
                .subscribe({
                    view.dismissLoadingDialog()
                    // reload reads everything again, so the copies appear with their stored ids.
                    reload()
                }, errorAction)
        )
    }

    fun onMoveActivitiesToDayOptionsDaySelected(dayIndex: Int) {
        val selected = selector.selectedItems
        val activities = selectedActivities()
        // Activities leave the selected day first and are then appended to the target, each taking
        // the target's size as its order: a target with 2 activities gives them orders 2 and 3.
        // Moving to the selected day itself appends them at its end.
        daysInteractor.activities().removeAll(activities)
        // Day(dayIndex).activities() creates an empty list for a day that has no entry yet.
        val target = daysInteractor.Day(dayIndex).activities()
        activities.forEach { activity ->
            activity.elraLorDayId = dayIndex
            activity.order = target.size
            target.add(activity)
        }
        subscriptions.add(
            Single.zip(activities.map { activityDataMapper.update(it) }, FuncN { it.size })
                .applySchedulers()
                .map(RxContinuation(this, selected))
                .subscribe({ }, errorAction)
        )
    }

    /** Every option picks an image of the device for the cover. */
    fun onImagePickOptionClicked(position: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        // The picked image comes back to onActivityResult under REQUEST_PICK_IMAGE.
        navigator.activity.startActivityForResult(intent, REQUEST_PICK_IMAGE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            WorkoutEditorActivity.ASSIGN_ACTIVITIES_REQUEST_CODE -> {
                // A missing extra, or one that is not an ActivityBrowserResult, is ignored.
                val result = data?.getSerializableExtra("extra_activity_browser_result") as? ActivityBrowserResult ?: return
                addActivities(result)
            }
            WorkoutEditorActivity.EDIT_SINGLE_ACTIVITY_REQUEST_CODE -> reload()
            // The picked content URI, as a string, is added as a cover image and selected.
            REQUEST_PICK_IMAGE -> data?.data?.let {
                imageInteractor.addImage(it.toString())
                view.setWorkoutImages(imageInteractor.images)
            }
        }
    }

    /** New template activities, of the browser's chosen definitions, at the end of the selected day. */
    private fun addActivities(result: ActivityBrowserResult) {
        val plan = daysInteractor.plan ?: return
        val day = daysInteractor.selectedDay
        // Read before the background work, so the new templates continue the day's order: a day
        // with 3 activities gives orders 3, 4 and 5.
        val start = daysInteractor.activities().size
        subscriptions.add(
            Single.fromCallable {
                // A single definition from editableData takes priority. Otherwise the selected
                // remote ids are resolved to local ids and unknown ones are skipped. With neither,
                // nothing is added.
                val definitionIds = result.editableData?.let { listOf(it.definitionInfo.definition.localId) }
                    ?: result.selection?.activityDefinitionRemoteIds?.mapNotNull { remoteId -> retrieveInteractor.definitionForRemoteId(remoteId)?.localId }
                    ?: emptyList()
                definitionIds.mapIndexed { index, definitionId ->
                    val info = activityFactory.createNewForDayRx(definitionId, Timestamp.now(), false).toBlocking().value()
                    val template = activityFactory.createPlanCopy(info.activity!!, plan.localId!!)
                    template.elraLorDayId = day
                    template.order = start + index
                    // The stored row's id is kept on the template so later updates and deletes can
                    // find it.
                    template.localId = activityDataMapper.insert(template).toBlocking().value()
                    // The definition is cached because buildItems drops any activity whose
                    // definition is missing.
                    daysInteractor.definitions[info.definition.localId] = info.definition
                    template
                }
            }.applySchedulers().subscribe({ added ->
                daysInteractor.activities().addAll(added)
                showDay()
            }, errorAction)
        )
    }

    /** Takes the fields of the screen into the workout and stores it with its activities. */
    fun saveWorkout() {
        val plan = daysInteractor.plan
        // With no workout loaded, the screen closes without saving.
        if (plan == null) {
            view.finishWithResult()
            return
        }
        // A blank name keeps the stored one.
        plan.name = view.getName().ifBlank { plan.name }
        plan.description = view.getDescription()
        // Positions outside the list keep the stored difficulty, and the same holds for privacy on
        // the next line.
        plan.difficulty = Difficulty.values().getOrElse(view.getSelectedLevelPosition()) { plan.difficulty }
        plan.privacy = Privacy.WORKOUT.getOrElse(view.getSelectedPrivacyPosition()) { plan.privacy }
        goals.getOrNull(view.getSelectedGoalPositionValue())?.let { plan.goalId = it.id }
        // dayCount becomes the larger of the day position + 1 and the highest day with activities
        // + 1 (or 1 when there is none): position 2 with activities on day 4 gives 5.
        plan.dayCount = maxOf(view.getSelectedDayPosition() + 1, daysInteractor.daysWithActivitiesMap.filterValues { it.isNotEmpty() }.keys.maxOrNull()?.plus(1) ?: 1)
        imageInteractor.selectedImage?.let { plan.thumbnailUrl = it.imageUrl }
        plan.timestampEdit = Timestamp.now()
        plan.dirty = true
        view.showLoadingDialog()
        view.loadActivities()
        subscriptions.add(
            model.save(plan).applySchedulers().subscribe({
                view.dismissLoadingDialog()
                view.finishWithResult()
            }, errorAction)
        )
    }

    fun deleteWorkout() {
        val plan = daysInteractor.plan
        if (plan == null) {
            view.finishWithDeleted()
            return
        }
        // Only a successful delete closes the screen.
        subscriptions.add(
            deleteInteractor.deleteWorkout(plan).applySchedulers().subscribeOnSuccess { view.finishWithDeleted() }
        )
    }

    companion object {
        /**
         * The upper limit on the number of days a workout can have in the editor.
         */
        const val MAX_DAYS = 7
        /**
         * Request code for the image picker; it must differ from the WorkoutEditorActivity request
         * codes matched in the same when.
         */
        const val REQUEST_PICK_IMAGE = 41
    }
}
