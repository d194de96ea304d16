/*
 * Hosts the screen for editing a workout plan: its name, description, images, difficulty, day
 * count, goal, privacy and the activities of each day. The activity is the passive view for
 * WorkoutEditorPresenter. It wires widgets and adapters in onCreate, passes clicks, checkbox
 * changes, drags and dialog choices to the presenter, and offers getters and setters the presenter
 * calls back through presenter.view. Setup data comes from intent extras, and onCreate loads the
 * plan and its days together before filling the days interactor. Bus listeners and other
 * subscriptions are kept in presenter.subscriptions, added in onResume and cleared in onPause, and
 * leaving the screen goes through finish, which saves or deletes before the activity really
 * closes.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import velrato.android.activity_core.domain.model.elralor.Privacy
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.extensions.applyHorizontalInsets
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.extensions.combineAll
import velrato.android.common.extensions.subscribeSilently
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.selection.Selector
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback
import velrato.android.common.presentation.widget.recyclerview.moveable.OnStartDragAndDropListener
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.WorkoutEditorPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_workout_editor.*
import java.util.Collections
import javax.inject.Inject
import rx.Single

/**
 * Implements the click, checkbox and drag callbacks for single activity rows and for
 * linked-activity groups. This one object is the listener for the view holder builder, the
 * activity adapter and the list's drag support.
 */
class WorkoutEditorActivity : BaseActivity(), WorkoutEditorView,
    ActivityListItemViewHolderBuilder.OnItemClickedListener,
    OnStartDragAndDropListener,
    ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener,
    MovableItemTouchHelperCallback.Listener,
    LinkedActivitiesItemViewHolder.OnItemClickedListener,
    CanSelectLinkedActivitiesItemViewHolder.OnCheckBoxChangedListener {


    /**
     * Created anew in each showLoadingDialog call and uninitialized until the first one, which is
     * why dismissLoadingDialog checks isInitialized before dismissing.
     */
    lateinit var loadingDialog: LoadingDialog

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var presenter: WorkoutEditorPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    lateinit var dayAdapter: WorkoutEditorDayItemAdapter

    lateinit var activityAdapter: WorkoutEditorActivityAdapter

    /**
     * Horizontal strip of workout images plus an add entry; setWorkoutImages gives it whole lists.
     */
    lateinit var imageAdapater: WorkoutEditorImagesAdapter

    /**
     * Read from the intent once, on first use; 0 when the extra is absent.
     */
    private val openingMessageResIdExtra: Int by lazy {
        intent.getIntExtra(EXTRA_OPENING_MESSAGE, 0)
    }

    /**
     * Read once on first use; false when the screen was started without the extra.
     */
    private val isNewWorkout: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_IS_NEW_WORKOUT, false)
    }

    override fun getConstructionParameters(): WorkoutEditorConstructionParameters {
        // Reads the intent on every call rather than caching. The cast throws if the extra is
        // missing or of another type, so this screen must always be started with construction
        // parameters.
        return intent.getSerializableExtra(EXTRA_CONSTRUCTION_PARAMETERS) as WorkoutEditorConstructionParameters
    }

    override fun getOpeningMessageResId(): Int {
        return openingMessageResIdExtra
    }

    override fun isNewWorkoutFlag(): Boolean {
        return isNewWorkout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_workout_editor)
        // Must run before any use of presenter, dialogFactory or accentColor below, since those
        // lateinit fields stay empty until injection.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(toolbar)
        supportActionBar?.title = null
        displayBackArrow(toolbar)
        toolbar.applyStatusBarPadding()
        scroll_view.attachScrollListener(toolbar)

        setSystemUI(
            BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV
        )
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        workout_images_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A tap first updates the image interactor's selection, then the whole image list is
        // pushed back so the adapter redraws the new state.
        imageAdapater = WorkoutEditorImagesAdapter(object : WorkoutEditorImagesAdapter.ClickListener {
            override fun onImageClicked(item: WorkoutEditorImageItem) {
                presenter.imageInteractor.selectImage(item)
                presenter.view.setWorkoutImages(presenter.imageInteractor.images)
            }

            override fun onAddClicked() {
                presenter.view.showImagePickOptions()
            }
        })

        workout_images_list.adapter = imageAdapater

        // Spinner positions follow Difficulty.values() order, so getSelectedLevelPosition returns
        // an index into that array.
        level_spinner.adapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            Difficulty.values().map { resources.getString(it.titleResId) }
        )

        // Entry i describes i + 1 days, so position 0 means one day and position 6 means seven
        // days.
        day_spinner.adapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            (1..7).map { resources.getQuantityString(R.plurals.day_plural, it, it) }
        )

        // Positions follow the order of Privacy.WORKOUT, so the selected position indexes that
        // list.
        privacy_spinner.adapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            Privacy.WORKOUT.map { resources.getString(it.nameResId) }
        )

        no_content.setContent(null, R.string.workout_editor_no_activities_on_day)

        dayAdapter = WorkoutEditorDayItemAdapter()
        workout_editor_list_days.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        workout_editor_list_days.adapter = dayAdapter
        workout_editor_list_days.applyHorizontalInsets()

        val activityListItemViewHolderBuilder = ActivityListItemViewHolderBuilder<ActivityListItem>()
        activityListItemViewHolderBuilder.setOnItemClickedListener(this)
        activityListItemViewHolderBuilder.setOnCheckBoxChangedListener(this)
        activityAdapter = WorkoutEditorActivityAdapter(activityListItemViewHolderBuilder, this, this)
        workout_editor_list_activities.setDragAndDropListener(this)
        workout_editor_list_activities.adapter = activityAdapter

        overflow_menu.setOnClickListener {
            presenter.showDayMenuOptions()
        }

        button_add.setOnClickListener {
            presenter.showAddActivitiesOrMovesOptions()
        }

        button_delete.setOnClickListener {
            presenter.showDeleteConfirmDialog()
        }

        // Order matters: presenter.view must be set before constructionParameters, because the
        // parameters are read back through presenter.view.
        presenter.view = this
        presenter.selector = Selector()
        presenter.constructionParameters = presenter.view.getConstructionParameters()

        presenter.showOpeningMessage()

        presenter.view.showPrivacyHolder()
        val localId = presenter.constructionParameters.localId

        val planSingle = presenter.elraLorRepository.findByLocalId(localId)
        val daysWithActivitiesSingle = presenter.retrieveInteractor.retrieve(localId)
        // Zip waits for both the plan lookup and the day retrieval, clears any earlier day
        // selection, then gives both results to the days interactor; subscribeSilently drops
        // errors. This subscription sits in presenter.subscriptions, so clearing them in onPause
        // also drops the load if it has not finished.
        presenter.subscriptions.add(
            Single
                .zip(planSingle, daysWithActivitiesSingle) { plan, daysWithActivities ->
                    presenter.clearSelectedPlanDay()
                    presenter.daysInteractor.setPlanAndDay(plan, daysWithActivities)
                }
                .applySchedulers()
                .subscribeSilently()
        )
    }

    override fun onResume() {
        super.onResume()

        // Reloads only when the presenter has set the flag, so returning to the screen does not
        // always refetch.
        if (presenter.shouldReload) {
            presenter.reload()
        }

        // Registered on every resume and removed in onPause, so day clicks are handled only while
        // the screen is in the foreground and listeners never pile up.
        presenter.subscriptions.add(
            presenter.workoutEditorBus.observe(WorkoutEditorBus.dayItemClickedObservable) { dayItem ->
                presenter.onDayItemClicked(dayItem)
            }
        )

        presenter.subscriptions.add(
            presenter.workoutEditorBus.observe(WorkoutEditorBus.addDayItemClickedObservable) {
                presenter.onAddDayItemClicked()
            }
        )

        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.WORKOUT_EDITOR)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground ends any multi-selection and drops all subscriptions, including
        // the bus listeners added in onResume.
        presenter.selector.clear()
        presenter.subscriptions.clear()
    }

    override fun finish() {
        // Replaces the normal close. A workout with at least one non-empty day is saved; one whose
        // days are all empty, or that has no days, is deleted. In this class super.finish is only
        // called from finishWithResult and finishWithDeleted.
        val presentDays = presenter.daysInteractor.daysWithActivitiesMap.entries.any { it.value.isNotEmpty() }

        if (presentDays) {
            presenter.saveWorkout()
        } else {
            presenter.deleteWorkout()
        }
    }

    override fun loadActivities() {
        // Builds one update per activity from the days interactor and runs them together. Success
        // values are ignored and any error goes to presenter.errorAction.
        val activityList = presenter.daysInteractor.activities().map { activity ->
            presenter.activityDataMapper.update(activity)
        }

        presenter.subscriptions.add(
            activityList
                .combineAll()
                .subscribe({ }, presenter.errorAction)
        )
    }

    /**
     * Returns an empty string when the field's text is null.
     */
    override fun getName() = workout_editor_name.text?.toString() ?: ""

    override fun setName(name: String) {
        workout_editor_name.setText(name)
    }

    override fun scrollToDay(position: Int) {
        workout_editor_list_days.smoothScrollToPosition(position)
    }

    override fun getSelectedDayPosition(): Int {
        return day_spinner.selectedItemPosition
    }

    override fun setSelectedDayPosition(position: Int) {
        day_spinner.setSelection(position)
    }

    override fun getSelectedLevelPosition(): Int {
        return level_spinner.selectedItemPosition
    }

    override fun setSelectedLevelPosition(position: Int) {
        level_spinner.setSelection(position)
    }

    override fun getSelectedGoalPositionValue(): Int {
        return goal_spinner.selectedItemPosition
    }

    override fun setSelectedGoalPosition(position: Int) {
        goal_spinner.setSelection(position)
    }

    override fun getSelectedPrivacyPosition(): Int {
        return privacy_spinner.selectedItemPosition
    }

    /**
     * Spinner position i matches goals[i], so a selected position maps back to the same list the
     * presenter passed in.
     */
    override fun setGoals(goals: List<Goal>) {
        val options = mutableListOf<String>()

        for (goal in goals) {
            options.add(goal.name)
        }

        goal_spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options)
    }

    override fun setSelectedPrivacyPosition(position: Int) {
        privacy_spinner.setSelection(position)
    }

    override fun setDaysLabel(daysDescription: String) {
        workouts_days_label.text = daysDescription
    }

    override fun setActivityItemsDay(listItems: List<ListItem>) {
        dayAdapter.submitItems(listItems)
    }

    /**
     * The extra notifyDataSetChanged redraws every item, whatever submitList detects.
     */
    override fun setWorkoutImages(workoutImages: List<WorkoutEditorImageItem>) {
        imageAdapater.submitList(workoutImages)
        imageAdapater.notifyDataSetChanged()
    }

    override fun notifyActivityAdapterChanged() {
        activityAdapter.notifyDataSetChanged()
    }

    override fun notifyActivityMoved(fromPos: Int, toPos: Int) {
        activityAdapter.notifyItemMoved(fromPos, toPos)
    }

    override fun setActivityItems(listItems: List<ListItem>) {
        activityAdapter.submitItems(listItems)
    }

    override fun onCheckBoxChanged(listItem: ActivityListItem, selected: Boolean) {
        // The cast assumes this adapter only delivers WorkoutEditorActivityItem rows; any other
        // ActivityListItem throws ClassCastException.
        val activityItem = listItem as WorkoutEditorActivityItem

        when (selected) {
            true -> presenter.selectItem(activityItem)
            false -> presenter.deselectItem(activityItem)
        }
    }

    override fun onItemClicked(listItem: ActivityListItem) {
        val activityItem = listItem as WorkoutEditorActivityItem

        // While a selection is active, a tap toggles the row's selection and redraws the list.
        // Otherwise the tap opens the activity.
        when (presenter.selector.isSelecting()) {
            true -> {
                when (activityItem.isSelected) {
                    true -> presenter.deselectItem(activityItem)
                    false -> presenter.selectItem(activityItem)
                }
                presenter.view.notifyActivityAdapterChanged()
            }

            false -> presenter.openActivity(activityItem)
        }
    }

    override fun onLinkedActivitiesCheckedChanged(listItem: LinkedActivitiesListItem, selected: Boolean) {
        val linkedActivitiesListItem = listItem as LinkedActivitiesWorkoutEditorListItem

        when (selected) {
            true -> presenter.selectItem(linkedActivitiesListItem)
            false -> presenter.deselectItem(linkedActivitiesListItem)
        }
    }

    /**
     * In selection mode a tap toggles the whole group. Otherwise position indexes the group's
     * activityItems, so it must lie inside the group, not the outer list.
     */
    override fun onLinkedActivityClicked(listItem: LinkedActivitiesListItem, position: Int) {
        val linkedActivitiesListItem = listItem as LinkedActivitiesWorkoutEditorListItem

        when (presenter.selector.isSelecting()) {
            true -> {
                when (linkedActivitiesListItem.isSelected) {
                    true -> presenter.deselectItem(linkedActivitiesListItem)
                    false -> presenter.selectItem(linkedActivitiesListItem)
                }
            }

            false -> presenter.openActivity(linkedActivitiesListItem.activityItems[position])
        }
    }

    override fun startDragViewHolder(viewHolder: RecyclerView.ViewHolder?) {
        // The !! throws if the callback passes null; nothing starts when the list has no
        // itemTouchHelper.
        workout_editor_list_activities.itemTouchHelper?.startDrag(viewHolder!!)
    }

    /**
     * Called for each drag step. It swaps the two rows, then renumbers every activity so its
     * stored order matches the new display order.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        val daysInteractor = presenter.daysInteractor

        // Swaps in place in the list that items() returns.
        Collections.swap(daysInteractor.items(), fromPosition, toPosition)

        // Flattens rows into activity ids in display order, expanding each linked group into its
        // member ids.
        val activityLocalIds = mutableListOf<Long>()
        daysInteractor.items().forEach {
            when(it) {
                is WorkoutEditorActivityItem -> activityLocalIds.add((it).activityLocalId)
                is LinkedActivitiesWorkoutEditorListItem -> it.activityItems.forEach {
                    listItem -> activityLocalIds.add(listItem.activityLocalId)
                }
            }
        }

        // Maps each activity local id to its new position in the list.
        val orderByLocalId = activityLocalIds.withIndex().associateBy({ it.value }, { it.index })

        // Example: rows [A, group(B, C), D] dragged from 0 to 1 become [group(B, C), A, D]. That
        // gives ids [B, C, A, D] and the map {B=0, C=1, A=2, D=3}, and the activities are sorted
        // B, C, A, D. An activity whose id is absent gets a null key, which sortBy places first.
        daysInteractor.activities().sortBy { orderByLocalId[it.localId] }

        // Orders are one-based, so the example gives B=1, C=2, A=3, D=4. Every activity is written
        // back separately and write errors are ignored.
        daysInteractor.activities().forEachIndexed { i, activity ->
            activity.order = i + 1
            presenter.activityDataMapper.update(activity).subscribeSilently()
        }

        presenter.view.notifyActivityMoved(fromPosition, toPosition)
    }

    override fun scrollToLastDay() {
        scrollToDay(dayAdapter.itemCount - 1)
    }

    override fun setDescription(description: String) {
        workout_editor_description.setText(description)
    }

    override fun getDescription(): String = workout_editor_description.text?.toString() ?: ""

    override fun showActivitiesList() {
        workout_editor_list_activities.visibility = 0
    }

    override fun hideActivitiesList() {
        workout_editor_list_activities.visibility = 4
    }

    override fun showNoContent() {
        no_content.visibility = View.VISIBLE
    }

    override fun hideNoContent() {
        no_content.visibility = View.GONE
    }

    override fun hideLoader() {
        loader.visibility = View.GONE
    }

    /**
     * Labels are one-based but the listener gets the zero-based index. For daysCount 3 the labels
     * cover days 1 to 3 and picking the last passes 2; daysCount 0 gives an empty list.
     */
    fun showDaySelectionDialog(daysCount: Int, listener: (index: Int) -> Unit) {
        val activityItemsPerDayStringValues = mutableListOf<String>()
        for (day in 0 until daysCount) {
            activityItemsPerDayStringValues.add(getString(R.string.workoutdetails_day, day + 1))
        }

        val dialog = dialogFactory.createListDialog(
            activityItemsPerDayStringValues,
            { position -> listener(position) }, null
        )
        dialog.show()
    }

    /**
     * The chosen position indexes the same menuOptions list the titles came from, so titles and
     * options stay aligned.
     */
    override fun showDayMenuOptions(menuOptions: List<WorkoutEditorDayMenuOption>) {
        val titles = menuOptions.map { getString(it.nameResId) }
        dialogFactory
            .createListDialog(
                titles,
                { position -> presenter.onDayMenuOptionClicked(menuOptions[position]) },
                null
            )
            .show()
    }

    /**
     * OK deletes through the presenter and dismisses the prompt; Cancel only cancels the dialog.
     */
    override fun showDeleteConfirmDialog() {
        dialogFactory
            .createPromptDialog(
                R.string.dialog_workout_confirm_delete_title,
                R.string.dialog_workout_confirm_delete_message
            )
            .apply {
                listener = object : OkCancelDialog.Listener {
                    override fun onOkClicked(dialog: Dialog?) {
                        presenter.deleteWorkout()
                        dialog?.dismiss()
                    }

                    override fun onCancelClicked(dialog: Dialog?) {
                        dialog?.cancel()
                    }
                }
            }
            .show()
    }

    /**
     * Returns the starting intent with RESULT_OK. Calling super.finish skips the overridden
     * finish, so no second save or delete starts.
     */
    override fun finishWithResult() {
        setResult(RESULT_OK, intent)
        super.finish()
    }

    /**
     * Same as finishWithResult, but adds RESULT_WORKOUT_DELETED to the returned intent so the
     * caller can tell a deletion apart.
     */
    override fun finishWithDeleted() {
        intent.putExtra(RESULT_WORKOUT_DELETED, true)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    override fun showCopyActivitiesOptionsDialog(daysCount: Int) {
        showDaySelectionDialog(daysCount) { selectedDay ->
            presenter.onCopyActivitiesToDayOptionsDaySelected(selectedDay)
        }
    }

    override fun showMoveActivitiesOptionsDialog(daysCount: Int) {
        // Picking the day that is already selected moves nothing and only ends the selection.
        showDaySelectionDialog(daysCount) { selectedDayIndex ->
            if (selectedDayIndex != presenter.daysInteractor.selectedDay) {
                presenter.onMoveActivitiesToDayOptionsDaySelected(selectedDayIndex)
            } else {
                presenter.selector.clear()
            }
        }
    }

    /**
     * The raw position goes to the presenter, so its handling must follow the order of the
     * image_pick_options array.
     */
    override fun showImagePickOptions() {
        val options = resources.getStringArray(R.array.image_pick_options).toList()
        val dialog = dialogFactory.createListDialog(
            ArrayList(options),
            { position -> presenter.onImagePickOptionClicked(position) }, null
        )
        dialog.show()
    }

    override fun showPrivacyHolder() {
        privacy_holder.visibility = View.VISIBLE
    }

    override fun showSnackbar(resId: Int) {
        Snackbar.make(screen_container, resId, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Not cancelable, so it stays up until dismissLoadingDialog. Each call replaces the field with
     * a new dialog, and dismiss only reaches the latest one.
     */
    override fun showLoadingDialog() {
        loadingDialog = LoadingDialog(this, R.string.save_loading)
        loadingDialog.color = accentColor.color
        loadingDialog.setCancelable(false)
        loadingDialog.show()
    }

    override fun dismissLoadingDialog() {
        if (::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
    }

    override fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    /**
     * Results pass to the base class first, then to the presenter unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Stores the current construction parameters in the saved state under the same key as the
     * intent extra.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(
            EXTRA_CONSTRUCTION_PARAMETERS,
            getConstructionParameters()
        )
        super.onSaveInstanceState(outState)
    }

    /**
     * Copies the plan id and day index from the saved state into the intent before the base
     * restore runs, so later reads of the intent see them. getLong returns 0 for a key the bundle
     * lacks.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        val restoredElraLorId = savedInstanceState.getLong(EXTRA_PLAN_DEFINITION_LOCAL_ID)
        val restoredDayIndex = savedInstanceState.getLong(EXTRA_SELECTED_PLAN_DAY)

        intent.putExtra(EXTRA_PLAN_DEFINITION_LOCAL_ID, restoredElraLorId)
        intent.putExtra(EXTRA_SELECTED_PLAN_DAY, restoredDayIndex)

        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Intent keys shared with callers. RESULT_WORKOUT_DELETED is set only by finishWithDeleted.
     */
    companion object {
        const val EXTRA_CONSTRUCTION_PARAMETERS = "extra_construction_parameters"
        const val EXTRA_PLAN_DEFINITION_LOCAL_ID = "extra_plan_definition_local_id"
        const val EXTRA_SELECTED_PLAN_DAY = "extra_selected_plan_day"
        const val RESULT_WORKOUT_DELETED = "extra_workout_deleted"
        const val RESULT_ACTIVITY_EDITABLE_DATA = "extra_editable_data"
        const val EXTRA_OPENING_MESSAGE = "extra_opening_message"
        const val EXTRA_IS_NEW_WORKOUT = "extra_is_new_workout"

        // Requests for user input results are defined below.
        const val EDIT_SINGLE_ACTIVITY_REQUEST_CODE = 30
        const val ASSIGN_ACTIVITIES_REQUEST_CODE = 31
    }
}
