/*
 * Drives the training details screen from two lists it holds: diaryItems, the flat rows read for
 * the day, and listItems, the adapter rows built from them with linked groups and a buttons row.
 * Loading goes through itemInteractor for the query and row building, then updateUI rebuilds
 * listItems and the header. Most edits store through the repositories or mappers, call
 * notifyChanged, and then reload or redraw. Selection lives in itemInteractor.selection and is
 * mirrored onto the linked groups. Heart rate runs in one cancellable job whose listener updates
 * the header.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import androidx.core.util.Pair
import app.callbacks.ActionDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import rx.Single
import rx.functions.Action1
import rx.functions.FuncN
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.TrainingDetailsButtonDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.ActivityDiaryDayBus
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelectInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.TrainingDetailsItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ZallaFenHeartRateInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerResultHandler
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.UUID
import javax.inject.Inject

/**
 * Presenter of the training details screen: the activities of one day, either of a scheduled
 * workout day (PLAN), the day's own activities (SINGLE) or those imported from devices and
 * services (EXTERNAL). Marks them done, reorders, selects, deletes, adds and plays them, finishes
 * the training and records heart rate from a bonded device.
 */
class TrainingDetailsPresenter @Inject constructor() : Presenter() {

    /**
     * The view decides the state. The presenter reads it through getState on each use instead of
     * keeping a copy.
     */
    enum class DisplayState(val technicalName: String) {
        SINGLE("single"),
        PLAN("plan"),
        EXTERNAL("external")
    }

    /**
     * The presenter does all display through this interface. It also reads the day, state, plan
     * ids, plan day index and workout item from it, so view must be assigned before any method
     * here runs.
     */
    interface View {
        fun setItems(items: List<ListItem>)
        fun removeItems(list: List<ListItem>)
        fun showItemMoved(fromPosition: Int, toPosition: Int)
        fun refreshItems()
        fun showConfirmation(confirmationText: String)
        fun setTrainingTitle(title: String)
        fun setDuration(durationMinutes: Int)
        fun setCalories(calories: Int)
        fun setActivitiesDone(totalActivities: Int, doneActivities: Int)
        fun showActivitiesDoneOnFinishButton(doneActivities: Int, totalActivities: Int)
        fun showSomeActivitiesDoneConfirmation(totalActivities: Int, doneActivities: Int)
        fun showNoActivitiesDoneConfirmation()
        fun finishWithAnimation()
        fun finishWithResultOk()
        fun getDiaryWorkoutItem(): DiaryWorkoutItem?
        fun getActivityPlayerScreenshot(): String?
        fun getState(): DisplayState
        fun getExternalActivitiesTitle(amount: Int): String
        fun showMessageDialog(messageResId: Int)
        fun showConnectHeartRateDeviceButton()
        fun showDeviceConnectionBottomSheet()
        fun showBluetoothDisabledDialog()
        fun showDeviceConnectedHeaderState(bpm: Int)
        fun showCancelButton()
        fun showNoContent()
        fun enterActionMode(actionMode: ActivityDiaryDayItem.ActionMode)
        fun exitActionMode(delayMillis: Long)
        fun hideRefreshIndicator()
        fun showUnableToDeleteActivitiesDialog()
        fun enableSelectOption()
        fun checkSelectAll()
        fun uncheckSelectAll()
        fun disableSelectOption()
        fun enableDeleteOption()
        fun disableDeleteOption()
        fun onListDrawn()
        fun onListUpdateCompleted()
        fun onListUpdated()
        fun selectAllOnUiThread()
        fun showActivitiesWithPlayButton()
        fun showDoneState()
        fun showActivities()
        fun showHeartRateDeviceConnecting(categoryName: Int)
        fun showHeartRateRecordingHeaderState(beatsPerMinute: Int)
        fun hideTrainingSummaryButton()
        fun showTrainingSummaryButton()
        fun showFinishTrainingButton()
        fun hideFinishTrainingButton()
        fun setTrainingDescription(description: String)
        fun setPlanDayName(planDayName: String)
        fun initToolbar()
        fun getSingleActivitiesTitle(): String
        fun getPlanDayTitle(): String
        fun openActivityEditor(selectedInputFieldType: ActivityEditorPresenter.InputFieldType, selectedSetIndex: Int, data: ActivityEditableData)
        fun getBottomMenu(): BottomMenu
        fun showCoverGradient()
        fun showCoverImage(imageId: String)
        fun showDeleteTrainingOptions(optionList: List<Int>)
        fun showDeleteConfirmationDialog(confirmationResId: Int)
        fun showAlsoAddToFutureDaysDialog(amountOfActivities: Int)
        fun showStopWorkoutConfirmationDialog()
        fun showAlsoDeleteFromFutureDaysDialog(removedActivitiesNames: List<String>)
        fun showDatePickerDialog(onDateConfirmedCallback: (Timestamp) -> Unit)
        fun setActivityPlayerScreenshot(activityPlayerScreenshot: String?)
        fun openTrainingSummary(sessionGuid: String, imageId: String, skipAnimation: Boolean, eventSource: AnalyticsScreen)
        fun openActivityBrowser()
        fun getPlanInstanceIds(): Pair<Long, Long>
        fun getPlanDayIndex(): Int
        fun getTimestamp(): Timestamp
    }

    lateinit var view: View

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var bus: ActivityDiaryDayBus

    @Inject
    lateinit var itemInteractor: TrainingDetailsItemInteractor

    @Inject
    lateinit var navigationFabInteractor: NavigationFabInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityInfoInteractor: ActivityInfoInteractor

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor

    @Inject
    lateinit var orderInteractor: ActivityListItemOrderInteractor

    @Inject
    lateinit var selectInteractor: ActivityDiaryDaySelectInteractor

    @Inject
    lateinit var heartRateInteractor: ZallaFenHeartRateInteractor

    @Inject
    lateinit var qrScannerResultHandler: QrScannerResultHandler

    /**
     * Every Rx subscription started in this presenter is added here.
     */
    val subscriptions = CompositeSubscription()

    /** The activity rows of the day, flat and in list order; linked groups are built from them. */
    var diaryItems: List<ActivityDiaryDayItem> = emptyList()

    /** The rows the adapter shows: activities, linked groups and, unless EXTERNAL, the buttons row. */
    var listItems: MutableList<ListItem> = mutableListOf()

    /**
     * buildListItems copies this onto every row and linked group as the list is built.
     */
    var actionMode = ActivityDiaryDayItem.ActionMode.DEFAULT

    var dragFromPosition = 0
    var dragToPosition = 0
    var isValidMove = true

    /** Set by any change to the day's activities, so the diary reloads when the screen closes. */
    var hasChanges = false

    /**
     * Cleared by the first initial load, so missing weights are looked up at most once per
     * presenter.
     */
    var isFirstLoad = true

    /**
     * String resource ids offered as delete options. selectedDeleteOption indexes into this list;
     * -1 means none, which getOrNull turns into null.
     */
    var deleteOptions: List<Int> = emptyList()
    var selectedDeleteOption = -1

    /** Activities waiting for the "also on the future days" answer, after adding or deleting. */
    var pendingAddedActivities: List<Activity> = emptyList()
    var pendingRemovedActivities: List<Activity> = emptyList()

    /**
     * The current connect attempt. Starting a new attempt cancels it, and so does stopHeartRate.
     */
    var heartRateJob: Job? = null
    /**
     * Set when the device reports ready; cleared on measuring error, connect timeout and
     * stopHeartRate.
     */
    var isHeartRateConnected = false
    /**
     * While true, every reading is appended to recordedHeartRates and shown in the recording
     * header.
     */
    var isRecordingHeartRate = false
    /**
     * The latest reading, 0 until the first one arrives. It is used whenever the header switches
     * state.
     */
    var lastHeartRate = 0
    /**
     * Cleared when recording starts and averaged when it stops.
     */
    val recordedHeartRates = mutableListOf<Int>()

    /**
     * Reads the view's state on each call.
     */
    fun isPlanInstance(): Boolean = view.getState() == DisplayState.PLAN

    fun isInSelectMode(): Boolean = actionMode == ActivityDiaryDayItem.ActionMode.SELECT

    fun showMessage(message: String) {
        view.showConfirmation(message)
    }

    // ---- loading -----------------------------------------------------------------------------

    /**
     * Reads the day's activities again. [initial] is true on each resume: the first one also
     * looks up the weights of strength sets that have none yet and offers the heart-rate device.
     */
    fun loadActivities(initial: Boolean) {
        val state = view.getState()
        val day = view.getTimestamp()
        // Falls back to DEFAULT when no density is stored.
        val density = displayDensityInteractor.getDisplayDensity() ?: DisplayDensity.DEFAULT
        // A missing plan instance id becomes 0. For PLAN this matches no activity, because the
        // interactor requires a non-zero id there.
        subscriptions.add(
            itemInteractor.findActivities(state, day, view.getPlanInstanceIds().first ?: 0L)
                .applySchedulers()
                .subscribeOnSuccess { activities ->
                    presenterScope.launch {
                        // EXTERNAL rows are built read-only.
                        val items = itemInteractor.toItems(activities, day, density, state == DisplayState.EXTERNAL)
                        diaryItems = items
                        updateUI(diaryItems)
                        view.hideRefreshIndicator()
                        if (initial && isFirstLoad) {
                            isFirstLoad = false
                            // Only PLAN days get the weight lookup.
                            if (state == DisplayState.PLAN) {
                                loadMissingWeights(items)
                            }
                        }
                    }
                }
        )
    }

    /**
     * For strength rows whose sets have no weight yet, takes the first set's weight of the latest
     * activity of the same definition (see [ActionDispatcher]).
     */
    fun loadMissingWeights(items: List<ActivityDiaryDayItem>) {
        val userId = userDetails.activeUserId
        // A row qualifies when it is not complete, has sets, and every set has weight 0 or less.
        // For example, sets of 0 and 0 qualify, while 0 and 20 do not.
        val lookups = items.filter { item ->
            !item.isComplete && item.editableData.sets.isNotEmpty() && item.editableData.sets.all { it.weight.value <= 0f }
        }.mapNotNull { item ->
            item.activity?.let { activity ->
                activityRepository.findLatestForDefinitionRx(userId, activity.definitionLocalId).map { latest ->
                    latest?.takeIf { it.localId != activity.localId }?.let {
                        // Reported under the row's own id, so the dispatcher finds the row.
                        val copy = it.copyAs(activity.localId, it.guid)
                        ActivityInfo(copy, item.definition)
                    }
                }
            }
        }
        // Nothing to look up means no subscription at all.
        if (lookups.isEmpty()) {
            return
        }
        // Lookups that found nothing are dropped by filterIsInstance. One failed lookup fails the
        // whole zip, which is logged and fills no row.
        subscriptions.add(
            Single.zip(lookups, FuncN { results -> results.filterIsInstance<ActivityInfo>() })
                .applySchedulers()
                .subscribe(ActionDispatcher(this, items), Action1<Throwable> { Logger.logException(it) })
        )
    }

    /** A copy of this activity under [localId] and [guid], with copies of its sets. */
    private fun Activity.copyAs(localId: Long?, guid: String): Activity =
        Activity(
            localId, if (localId == this.localId) remoteId else null, definitionLocalId, userId, setCount, repetitions,
            plannedDuration, done, calories, velocity, distance, planInstanceLocalId, planInstanceRemoteId, elraLorLocalId,
            elraLorRemoteId, elraLorDayId, order, day, timestampEdit, setList.map { it.copy() }, setType, planDetailedConfig,
            strength, externalDataType, externalOrigin, flagged, guid, details, coachingId, dirty, deleted
        )

    /** Builds the list rows from [items] and shows them with the header they sum up to. */
    fun updateUI(items: List<ActivityDiaryDayItem>) {
        // listItems is replaced as a whole, not patched, so drag changes not yet saved are lost on
        // each call.
        val state = view.getState()
        listItems = buildListItems(items, state)
        view.setItems(listItems)
        updateHeader(items, state)
        // The first call reports onListDrawn and every later one reports onListUpdated.
        if (isFirstLoadDrawn) {
            view.onListUpdated()
        } else {
            isFirstLoadDrawn = true
            view.onListDrawn()
        }
    }

    private var isFirstLoadDrawn = false

    /**
     * Groups activities linked to the next into one row. For example, A linked to B, then B, then
     * C gives a group of A and B, then C alone, then the buttons row.
     */
    private fun buildListItems(items: List<ActivityDiaryDayItem>, state: DisplayState): MutableList<ListItem> {
        val rows = mutableListOf<ListItem>()
        var group = mutableListOf<ActivityDiaryDayItem>()
        for (item in items) {
            item.actionMode = actionMode
            group.add(item)
            // The check is != true, so a missing activity or an unset link also closes the group.
            if (item.activity?.isLinkedToNext != true) {
                if (group.size == 1) {
                    rows.add(group[0])
                } else {
                    rows.add(LinkedActivitiesDiaryDayListItem(group).also { it.actionMode = actionMode })
                }
                group = mutableListOf()
            }
        }
        // A group still open at the end, because the last row was linked to a next one, is emitted
        // anyway.
        if (group.isNotEmpty()) {
            rows.add(if (group.size == 1) group[0] else LinkedActivitiesDiaryDayListItem(group))
        }
        // The buttons row comes only when there are rows and the state is not EXTERNAL. It is
        // always last, which moveItem relies on.
        if (state != DisplayState.EXTERNAL && items.isNotEmpty()) {
            rows.add(TrainingDetailsButtonDelegateAdapter.ButtonItem())
        }
        return rows
    }

    private fun updateHeader(items: List<ActivityDiaryDayItem>, state: DisplayState) {
        val workoutItem = view.getDiaryWorkoutItem()
        when (state) {
            DisplayState.PLAN -> {
                view.setTrainingTitle(workoutItem?.workoutName.orEmpty())
                view.setPlanDayName(view.getPlanDayTitle())
                // An empty or missing description is not passed on, so setTrainingDescription is
                // not called for it.
                workoutItem?.workoutDescription?.takeIf { it.isNotEmpty() }?.let { view.setTrainingDescription(it) }
            }
            DisplayState.SINGLE -> view.setTrainingTitle(view.getSingleActivitiesTitle())
            DisplayState.EXTERNAL -> view.setTrainingTitle(view.getExternalActivitiesTitle(items.size))
        }
        val thumb = workoutItem?.workoutThumb
        // The cover image is used only for PLAN with a thumbnail; every other case gets the
        // gradient.
        if (state == DisplayState.PLAN && !thumb.isNullOrEmpty()) {
            view.showCoverImage(thumb)
        } else {
            view.showCoverGradient()
        }

        val activities = items.mapNotNull { it.activity }
        // Integer division truncates. For example, 90 s plus 100 s gives 190 s, shown as 3
        // minutes.
        view.setDuration(activities.sumOf { it.duration.totalSeconds } / 60)
        view.setCalories(activities.sumOf { it.calories })
        val done = items.count { it.isComplete }
        view.setActivitiesDone(items.size, done)

        // Order matters. An empty list wins first; then all done shows the done state even for
        // EXTERNAL. For example, 3 of 3 done shows the done state.
        when {
            items.isEmpty() -> view.showNoContent()
            done >= items.size -> view.showDoneState()
            state == DisplayState.EXTERNAL -> view.showActivities()
            else -> view.showActivitiesWithPlayButton()
        }

        if (items.isEmpty() || state == DisplayState.EXTERNAL) {
            view.disableSelectOption()
            view.disableDeleteOption()
        } else {
            view.enableSelectOption()
            view.enableDeleteOption()
        }

        val sessionGuid = trainingSessionGuid()
        when {
            // A day after the end of today hides both buttons, as do EXTERNAL and an empty list.
            state == DisplayState.EXTERNAL || items.isEmpty() || view.getTimestamp().isAfter(Timestamp.now().endOfDay()) -> {
                view.hideFinishTrainingButton()
                view.hideTrainingSummaryButton()
            }
            // The summary needs both a session and every row done. For example, 2 of 3 done, or no
            // session, shows the finish button with 2 of 3.
            sessionGuid != null && done >= items.size -> {
                view.hideFinishTrainingButton()
                view.showTrainingSummaryButton()
            }
            else -> {
                view.hideTrainingSummaryButton()
                view.showFinishTrainingButton()
                view.showActivitiesDoneOnFinishButton(done, items.size)
            }
        }
    }

    /** The session this day's training was finished with, if any: from this screen or the diary. */
    var finishedSessionGuid: String? = null

    /**
     * A session finished on this screen takes precedence over the one the diary item carries.
     */
    private fun trainingSessionGuid(): String? = finishedSessionGuid ?: view.getDiaryWorkoutItem()?.trainingSessionGuid

    /**
     * The connect button is offered only for non-EXTERNAL days with rows, today, when heart rate
     * is available and no device is connected yet.
     */
    fun onListReady() {
        if (view.getState() != DisplayState.EXTERNAL && diaryItems.isNotEmpty() && heartRateInteractor.isHeartRateAvailable() &&
            view.getTimestamp().isToday() && !isHeartRateConnected
        ) {
            view.showConnectHeartRateDeviceButton()
        }
    }

    fun onListUpdated() {
        view.onListUpdateCompleted()
    }

    /**
     * In select mode the select-all check is recomputed from diaryItems after each list update.
     */
    fun onListUpdateCompleted() {
        if (isInSelectMode()) {
            updateSelectAllState()
        }
    }

    fun onPullToRefresh() {
        // The reload does not wait for the sync; it reads what is stored at that moment.
        syncWorkerManager.startSync(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type)
        loadActivities(false)
    }

    fun onNoContentActionClicked() {
        view.openActivityBrowser()
    }

    fun onDisplayDensitySettingsClicked() {
        navigator.openTrainingSettings()
    }

    fun onScanQrCodeClicked() {
        navigator.openQrCapture(view.getTimestamp())
    }

    fun handleQrScannerResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads only when the handler reports that it handled the result.
        if (qrScannerResultHandler.handleResult(resultCode, data)) {
            loadActivities(false)
        }
    }

    /**
     * hasChanges makes onFinish close with a result. The event goes on a static subject, so it
     * reaches every subscriber in the process.
     */
    private fun notifyChanged() {
        hasChanges = true
        ActivityDiaryDayBus.updateEvent.onNext(null)
    }

    // ---- opening and editing -----------------------------------------------------------------

    fun openActivity(item: ActivityDiaryDayItem, openTimelogAfter: Boolean) {
        // Rows without an activity are ignored.
        val activity = item.activity ?: return
        val config = ActivityFlowConfig.Builder()
            .date(view.getTimestamp())
            .shouldOpenTimelogAfter(openTimelogAfter)
            .setIsReadOnly(view.getState() == DisplayState.EXTERNAL)
            .build()
        // A missing local id is passed on as 0.
        navigator.openActivityDetail(activity.localId ?: 0L, activity.definitionLocalId, config)
    }

    fun openActivityEditor(selectedInputFieldType: ActivityEditorPresenter.InputFieldType, selectedSetIndex: Int, data: ActivityEditableData) {
        // EXTERNAL rows are read-only, so no editor opens for them.
        if (view.getState() != DisplayState.EXTERNAL) {
            view.openActivityEditor(selectedInputFieldType, selectedSetIndex, data)
        }
    }

    /**
     * After saving, the day is read again from storage instead of patching the rows.
     */
    fun onModifyActivity(editableData: ActivityEditableData) {
        subscriptions.add(
            editableDataSaveInteractor.save(editableData)
                .applySchedulers()
                .subscribeOnSuccess {
                    notifyChanged()
                    loadActivities(false)
                }
        )
    }

    /** Adds a set to a strength row, a copy of its last set, and stores the activity. */
    fun onAddSetClicked(item: ActivityDiaryDayItem) {
        val activity = item.activity ?: return
        // A row with no set has nothing to copy and stays unchanged.
        val lastSet = activity.setList.lastOrNull() ?: return
        activity.setList.add(lastSet.copy())
        // setCount is kept equal to the list size; for example, 3 sets become 4.
        activity.setCount = activity.setList.size
        activity.recalculate()
        activity.markModified()
        subscriptions.add(
            activityDataMapper.update(activity)
                .applySchedulers()
                .subscribeOnSuccess {
                    notifyChanged()
                    loadActivities(false)
                }
        )
    }

    /** A tap on the thumbnail marks the row done, or not done when it was done. */
    fun onThumbnailClicked(item: ActivityDiaryDayItem) {
        // Ignored for EXTERNAL days and for rows that cannot be completed.
        if (view.getState() == DisplayState.EXTERNAL || !item.editableData.isCompletable) {
            return
        }
        setDone(listOf(item), !item.isComplete)
    }

    fun markLinkedActivitiesDone(item: LinkedActivitiesDiaryDayListItem, isChecked: Boolean, source: String) {
        if (view.getState() == DisplayState.EXTERNAL) {
            return
        }
        // The event name ends with the caller's source string.
        analyticsInteractor.trackEvent("activity_done_$source")
        setDone(item.activities, isChecked)
    }

    private fun setDone(items: List<ActivityDiaryDayItem>, done: Boolean) {
        // Rows without an activity are skipped. isDoneStateChanged records whether the row really
        // flips, so a row already done that is marked done again reports false.
        val updates = items.filter { it.activity != null }.map { item ->
            item.isDoneStateChanged = item.isComplete != done
            val info = item.editableData.activityInfo
            if (done) activityInfoInteractor.markDone(info) else activityInfoInteractor.markNotDone(info)
        }
        // With nothing to store, there is no change notice and no redraw.
        if (updates.isEmpty()) {
            return
        }
        subscriptions.add(
            Single.zip(updates, FuncN { it.size })
                .applySchedulers()
                .subscribeOnSuccess {
                    notifyChanged()
                    // Redraws from diaryItems as they are, without reading storage again.
                    updateUI(diaryItems)
                }
        )
    }

    // ---- adding ------------------------------------------------------------------------------

    fun addActivity(editableData: ActivityEditableData) {
        val activity = editableData.activity
        // The plan ids are applied before the save, so the stored activity belongs to the plan
        // day.
        applyPlanInstance(activity)
        presenterScope.launch {
            val result = editableDataSaveInteractor.save(editableData, view.getTimestamp(), null)
            notifyChanged()
            // The reload runs before the dialog is shown; the dialog answer later uses
            // pendingAddedActivities.
            loadActivities(false)
            if (isPlanInstance()) {
                // Holds the activities the save returned, which may be more than one.
                pendingAddedActivities = result.activities
                view.showAlsoAddToFutureDaysDialog(result.activities.size)
            }
        }
    }

    fun addActivitiesToPlanInstance(selection: ActivityBrowserResult.Selection) {
        addActivities(selection)
    }

    fun addActivitiesToSingleActivities(selection: ActivityBrowserResult.Selection) {
        addActivities(selection)
    }

    private fun addActivities(selection: ActivityBrowserResult.Selection) {
        presenterScope.launch {
            // Definitions not found locally are dropped. For example, three remote ids with one
            // unknown give two activities.
            val localIds = selection.activityDefinitionRemoteIds.mapNotNull { remoteId ->
                activityDefinitionRepository.findByRemoteId(remoteId).toBlocking().value()?.localId
            }
            val infos = activityFactory.createNewForDay(userDetails.userWeight, localIds, view.getTimestamp())
            val activities = infos.mapNotNull { it.activity }
            // Plan ids are applied before insertAll, so every new activity is stored as part of
            // the plan day.
            activities.forEach { applyPlanInstance(it) }
            activityDataMapper.insertAll(activities)
            notifyChanged()
            loadActivities(false)
            // The future-days dialog is offered only for plan days and only when something was
            // added.
            if (isPlanInstance() && activities.isNotEmpty()) {
                pendingAddedActivities = activities
                view.showAlsoAddToFutureDaysDialog(activities.size)
            }
        }
    }

    /**
     * SINGLE and EXTERNAL leave the activity untouched.
     */
    private fun applyPlanInstance(activity: Activity) {
        if (isPlanInstance()) {
            val ids = view.getPlanInstanceIds()
            activity.planInstanceLocalId = ids.first
            activity.planInstanceRemoteId = ids.second
            activity.elraLorDayId = view.getPlanDayIndex()
        }
    }

    /** The later days of this plan instance that have the same plan day as this one. */
    private fun findFuturePlanDays(): Single<List<Timestamp>> {
        // Selects activities of the same plan instance that are stored after the end of this day
        // and not deleted.
        val query = SqlQueryBuilder()
            .from(ActivityTable.TABLE)
            .where(ActivityTable.PLAN_INSTANCE_ID).equalTo(view.getPlanInstanceIds().first ?: 0L)
            .and(ActivityTable.TIMESTAMP).greaterThan(view.getTimestamp().endOfDay().getMillis())
            .and(ActivityTable.DELETED).equalTo(0)
            .build()
        val planDayIndex = view.getPlanDayIndex()
        // Keeps those with the same plan day index and reduces them to distinct start-of-day
        // values. For example, three activities on one later day give one day.
        return activityRepository.queryActivities(query).map { activities ->
            activities.filter { it.elraLorDayId == planDayIndex }.mapNotNull { it.day?.startOfDay() }.distinct()
        }
    }

    fun onAlsoAddToFutureDialogOkClicked() {
        val added = pendingAddedActivities
        // Cleared before the query runs, so each pending list is used for only one answer.
        pendingAddedActivities = emptyList()
        subscriptions.add(
            findFuturePlanDays()
                .applySchedulers()
                .subscribeOnSuccess { days ->
                    presenterScope.launch {
                        // Creates one copy per later day and added activity. For example, 2 days
                        // and 3 activities give 6 copies, each with copied sets and the source's
                        // plan ids.
                        val copies = days.flatMap { day ->
                            added.mapNotNull { source ->
                                activityFactory.createNewForDayAsync(source.definitionLocalId, day, loadExisting = false).activity?.also { copy ->
                                    copy.setList = source.setList.map { it.copy() }.toMutableList()
                                    copy.planInstanceLocalId = source.planInstanceLocalId
                                    copy.planInstanceRemoteId = source.planInstanceRemoteId
                                    copy.elraLorDayId = source.elraLorDayId
                                }
                            }
                        }
                        activityDataMapper.insertAll(copies)
                        // There is no reload here, because every copy is on a later day.
                        notifyChanged()
                    }
                }
        )
    }

    // ---- deleting ----------------------------------------------------------------------------

    fun onItemSwiped(item: ActivityDiaryDayItem) {
        deleteItems(listOf(item))
    }

    private fun deleteItems(items: List<ActivityDiaryDayItem>) {
        // One row without an activity, or an EXTERNAL day, refuses the whole batch and refreshes
        // the list.
        if (view.getState() == DisplayState.EXTERNAL || items.any { it.activity == null }) {
            view.showUnableToDeleteActivitiesDialog()
            view.refreshItems()
            return
        }
        val activities = items.mapNotNull { it.activity }
        subscriptions.add(
            Single.zip(activities.map { activityDataMapper.delete(it) }, FuncN { it.size })
                .applySchedulers()
                .subscribeOnSuccess {
                    // A linked row is removed only when all of its activities were deleted. A
                    // partly deleted group is rebuilt by updateUI.
                    val removedRows = listItems.filter { row ->
                        when (row) {
                            is ActivityDiaryDayItem -> row in items
                            is LinkedActivitiesDiaryDayListItem -> row.activities.all { it in items }
                            else -> false
                        }
                    }
                    view.removeItems(removedRows)
                    // diaryItems is trimmed locally instead of being reloaded.
                    diaryItems = diaryItems.filter { it !in items }
                    notifyChanged()
                    updateUI(diaryItems)
                    if (isPlanInstance()) {
                        pendingRemovedActivities = activities
                        // The dialog lists the titles of the deleted rows.
                        view.showAlsoDeleteFromFutureDaysDialog(items.map { it.title })
                    }
                }
        )
    }

    /**
     * Deletes, on later days of the same plan instance and plan day, the activities with a removed
     * definition that are not done. Done ones are kept.
     */
    fun onDeleteFromFutureDayOkClicked() {
        val removed = pendingRemovedActivities
        pendingRemovedActivities = emptyList()
        val definitionIds = removed.map { it.definitionLocalId }.toSet()
        val query = SqlQueryBuilder()
            .from(ActivityTable.TABLE)
            .where(ActivityTable.PLAN_INSTANCE_ID).equalTo(view.getPlanInstanceIds().first ?: 0L)
            .and(ActivityTable.TIMESTAMP).greaterThan(view.getTimestamp().endOfDay().getMillis())
            .and(ActivityTable.DELETED).equalTo(0)
            .build()
        val planDayIndex = view.getPlanDayIndex()
        subscriptions.add(
            activityRepository.queryActivities(query)
                .flatMap { activities ->
                    val matches = activities.filter { it.elraLorDayId == planDayIndex && it.definitionLocalId in definitionIds && !it.isDone }
                    // An empty match list gives 0 without calling zip.
                    if (matches.isEmpty()) Single.just(0) else Single.zip(matches.map { activityDataMapper.delete(it) }, FuncN { it.size })
                }
                .applySchedulers()
                .subscribeOnSuccess { notifyChanged() }
        )
    }

    fun onDeleteWorkoutClicked() {
        // The plan delete option is offered only on plan days.
        deleteOptions = if (isPlanInstance()) {
            listOf(R.string.delete_training_day, R.string.delete_workout_plan)
        } else {
            listOf(R.string.delete_training_day)
        }
        view.showDeleteTrainingOptions(deleteOptions)
    }

    fun onDeleteTrainingOptionSelected(position: Int) {
        // Stored even when out of range; the confirm step then finds no option and does nothing.
        selectedDeleteOption = position
        val option = deleteOptions.getOrNull(position) ?: return
        view.showDeleteConfirmationDialog(
            if (option == R.string.delete_workout_plan) R.string.dialog_workout_confirm_delete_message else R.string.delete_training_day_confirmation
        )
    }

    fun onConfirmDeleteOkClicked() {
        val option = deleteOptions.getOrNull(selectedDeleteOption) ?: return
        // The plan option deletes by plan instance id; the day option deletes only the activities
        // of the rows on this screen.
        val delete = if (option == R.string.delete_workout_plan) {
            activityDataMapper.deleteForPlanInstance(view.getPlanInstanceIds().first ?: 0L)
        } else {
            val activities = diaryItems.mapNotNull { it.activity }
            // An empty day gives 0 without calling zip.
            if (activities.isEmpty()) Single.just(0) else Single.zip(activities.map { activityDataMapper.delete(it) }, FuncN { it.size })
        }
        subscriptions.add(
            delete.applySchedulers().subscribeOnSuccess {
                notifyChanged()
                // The screen closes with a result after the delete.
                view.finishWithResultOk()
            }
        )
    }

    // ---- reorder and select ------------------------------------------------------------------

    fun onReorderClicked() {
        actionMode = ActivityDiaryDayItem.ActionMode.REORDER
        view.enterActionMode(actionMode)
    }

    fun onSelectClicked() {
        actionMode = ActivityDiaryDayItem.ActionMode.SELECT
        // The bottom menu listener is set each time select mode starts.
        setUpBottomMenu()
        view.enterActionMode(actionMode)
    }

    fun exitActionMode(delayMillis: Long) {
        // Already DEFAULT means nothing happens, so a second call does nothing.
        if (actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT) {
            return
        }
        actionMode = ActivityDiaryDayItem.ActionMode.DEFAULT
        // Clears the rows' selected flags as well as the set.
        itemInteractor.selection.clear()
        // Groups are cleared separately, since the selection holds only activity rows.
        listItems.filterIsInstance<LinkedActivitiesDiaryDayListItem>().forEach { it.isSelected = false }
        view.exitActionMode(delayMillis)
    }

    /** Moves a row while dragging; only activity rows can move, and never past the buttons row. */
    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        // Positions refer to listItems, where a linked group is one row and the buttons row is
        // last.
        val from = listItems.getOrNull(fromPosition)
        val to = listItems.getOrNull(toPosition)
        // The buttons row neither moves nor can be moved onto. For example, with three rows and
        // the buttons at position 3, moving 1 to 3 returns false.
        if (from == null || to == null || from is TrainingDetailsButtonDelegateAdapter.ButtonItem || to is TrainingDetailsButtonDelegateAdapter.ButtonItem) {
            return false
        }
        // Removes and then inserts at toPosition. For example, A, B, C moved from 0 to 2 gives B,
        // C, A.
        listItems.removeAt(fromPosition)
        listItems.add(toPosition, from)
        view.showItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Flattens the groups back into diaryItems in the new order and drops the buttons row.
     */
    fun saveNewOrder() {
        diaryItems = listItems.flatMap { row ->
            when (row) {
                is ActivityDiaryDayItem -> listOf(row)
                is LinkedActivitiesDiaryDayListItem -> row.activities
                else -> emptyList()
            }
        }
        subscriptions.add(
            orderInteractor.updateOrder(listItems)
                .applySchedulers()
                .subscribeOnSuccess { notifyChanged() }
        )
    }

    fun selectItem(item: ActivityDiaryDayItem) {
        itemInteractor.selection.select(item)
        onSelectionChanged()
    }

    /**
     * Selecting or deselecting a group applies to every activity in it.
     */
    fun setLinkedActivitiesSelected(item: LinkedActivitiesDiaryDayListItem, selected: Boolean) {
        item.isSelected = selected
        item.activities.forEach {
            if (selected) itemInteractor.selection.select(it) else itemInteractor.selection.deselect(it)
        }
        onSelectionChanged()
    }

    fun selectAll() {
        // Every activity row and every group is selected, then the view is refreshed.
        diaryItems.forEach { itemInteractor.selection.select(it) }
        listItems.filterIsInstance<LinkedActivitiesDiaryDayListItem>().forEach { it.isSelected = true }
        onSelectionChanged()
    }

    fun onSelectAllCheckedChanged(isChecked: Boolean) {
        // Selection changes only when the check differs from the current state. For example,
        // checking when all rows are already selected does nothing.
        val allSelected = diaryItems.isNotEmpty() && diaryItems.all { it.isSelected }
        if (isChecked && !allSelected) {
            selectAll()
        } else if (!isChecked && allSelected) {
            itemInteractor.selection.clear()
            listItems.filterIsInstance<LinkedActivitiesDiaryDayListItem>().forEach { it.isSelected = false }
            onSelectionChanged()
        }
    }

    fun onSelectionChanged() {
        // A group counts as selected only when all of its activities are.
        listItems.filterIsInstance<LinkedActivitiesDiaryDayListItem>().forEach { group ->
            group.isSelected = group.activities.all { it.isSelected }
        }
        view.refreshItems()
        updateSelectAllState()
    }

    private fun updateSelectAllState() {
        // An empty day always leaves the check off.
        if (diaryItems.isNotEmpty() && diaryItems.all { it.isSelected }) view.checkSelectAll() else view.uncheckSelectAll()
    }

    private fun setUpBottomMenu() {
        val bottomMenu = view.getBottomMenu()
        bottomMenu.listener = object : BottomMenu.Listener {
            override fun onMenuItemSelected(item: MenuItem) {
                // The selection is copied when the menu item is tapped. An empty selection ignores
                // the tap.
                val selected = itemInteractor.selection.items
                if (selected.isEmpty()) {
                    return
                }
                when (item.itemId) {
                    R.id.menu_mark_done -> {
                        // Marks the rows done, then leaves select mode.
                        setDone(selected, true)
                        exitActionMode(0L)
                    }
                    // The copy waits for the picked date; select mode ends only after the copy
                    // succeeds.
                    R.id.menu_copy_to_day -> view.showDatePickerDialog { day -> copySelectedToDay(selected, day) }
                    R.id.menu_delete_selected -> {
                        // exitActionMode clears the selection, but selected is a copy taken
                        // earlier, so the delete still gets the rows.
                        exitActionMode(0L)
                        deleteItems(selected)
                    }
                }
            }
        }
        bottomMenu.inflateMenu(R.menu.menu_training_details_select)
    }

    private fun copySelectedToDay(selected: List<ActivityDiaryDayItem>, day: Timestamp) {
        // Copies get a null local id and a new random guid, which also drops their remote id, so
        // they are stored as new activities and the originals stay unchanged.
        val activities = selected.mapNotNull { it.activity }.map { it.copyAs(null, UUID.randomUUID().toString()) }
        subscriptions.add(
            selectInteractor.copyActivitiesToDay(activities, day)
                .applySchedulers()
                .subscribeOnSuccess {
                    exitActionMode(0L)
                    notifyChanged()
                    view.showConfirmation(context.getString(R.string.activities_copied))
                }
        )
    }

    // ---- playing and finishing ---------------------------------------------------------------

    fun onPlayButtonClicked() {
        // Rows without an activity are left out of the player.
        val items = diaryItems.filter { it.activity != null }
        if (items.isEmpty()) {
            return
        }
        // The player starts at the first row not done. When all rows are done, -1 becomes 0. For
        // example, done, open, open gives position 1.
        val position = items.indexOfFirst { !it.isComplete }.coerceAtLeast(0)
        val flowConfig = ActivityPlayerActivity.ActivityPlayerFlowConfig(position, trainingSessionGuid())
        val intent = ActivityPlayerActivity.createIntent(navigator.activity, flowConfig, items.map { it.editableData.activityInfo })
        navigator.startActivityForResultWithTransition(intent, 37, null)
    }

    fun onClosedFromActivityPlayer(flowConfig: ActivityPlayerActivity.ActivityPlayerFlowConfig) {
        // The player's screenshot is kept on the view and later used for the summary image.
        flowConfig.screenshot?.let { view.setActivityPlayerScreenshot(it) }
        notifyChanged()
        val guid = flowConfig.sessionGuid
        // The summary opens only when the workout was finished with a non-empty session guid.
        if (flowConfig.isWorkoutFinished && !guid.isNullOrEmpty()) {
            finishedSessionGuid = guid
            view.openTrainingSummary(guid, summaryImageId(), false, AnalyticsScreen.ACTIVITY_PLAYER)
        }
        loadActivities(false)
    }

    /**
     * Prefers the player screenshot, then the workout thumbnail, else an empty string.
     */
    private fun summaryImageId(): String =
        view.getActivityPlayerScreenshot() ?: view.getDiaryWorkoutItem()?.workoutThumb.orEmpty()

    fun onFinishWorkoutButtonClicked() {
        // For example, 3 of 3 done finishes at once, 0 of 3 asks with the no-activities dialog,
        // and 1 of 3 asks with counts.
        val total = diaryItems.size
        val done = diaryItems.count { it.isComplete }
        when {
            total == 0 -> return
            done >= total -> finishTraining()
            done == 0 -> view.showNoActivitiesDoneConfirmation()
            else -> view.showSomeActivitiesDoneConfirmation(total, done)
        }
    }

    /** Ends the training with only the activities done so far. */
    fun onSomeActivitiesDonePrimaryClicked() {
        finishTraining()
    }

    fun onSomeActivitiesDoneSecondaryClicked() {
        markAllDoneAndFinish()
    }

    fun onNoActivitiesDonePrimaryClicked() {
        markAllDoneAndFinish()
    }

    private fun markAllDoneAndFinish() {
        // Marks only rows still open. When none are open, the training finishes at once.
        val open = diaryItems.filter { !it.isComplete && it.activity != null }
        if (open.isEmpty()) {
            finishTraining()
            return
        }
        subscriptions.add(
            Single.zip(open.map { activityInfoInteractor.markDone(it.editableData.activityInfo) }, FuncN { it.size })
                .applySchedulers()
                .subscribeOnSuccess { finishTraining() }
        )
    }

    private fun finishTraining() {
        presenterScope.launch {
            // Heart rate is stopped before the session is stored.
            stopHeartRate()
            val existing = trainingSessionGuid()
            val guid = if (existing.isNullOrEmpty()) {
                // With no session yet, one is created from the activities done. A null result
                // means no summary opens.
                TrainingSessionInteractor.create(userDetails.activeUserId, diaryItems.mapNotNull { it.activity }.filter { it.isDone })?.guid
            } else {
                // An existing session is marked completed, and its guid is reused.
                TrainingSessionInteractor.markTrainingSessionCompletedByGuid(existing)
                existing
            }
            notifyChanged()
            // The sync is scheduled rather than started at once, unlike pull to refresh.
            syncWorkerManager.scheduleSync(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type)
            if (guid != null) {
                finishedSessionGuid = guid
                view.openTrainingSummary(guid, summaryImageId(), false, AnalyticsScreen.TRAINING_DETAILS)
            }
            // Redraws so the header shows the summary button for the stored session.
            updateUI(diaryItems)
        }
    }

    fun onWorkoutSummaryButtonClicked() {
        // Does nothing when there is no session.
        trainingSessionGuid()?.let { view.openTrainingSummary(it, summaryImageId(), true, AnalyticsScreen.TRAINING_DETAILS) }
    }

    fun onFinish() {
        // Checks run in order. Recording asks first; then action mode is left; then a connected
        // device is stopped; then the screen closes with a result if anything changed.
        when {
            isRecordingHeartRate -> view.showStopWorkoutConfirmationDialog()
            actionMode != ActivityDiaryDayItem.ActionMode.DEFAULT -> exitActionMode(0L)
            isHeartRateConnected -> onStopWorkoutConfirmationOkClicked()
            hasChanges -> view.finishWithResultOk()
            else -> view.finishWithAnimation()
        }
    }

    fun onStopWorkoutConfirmationOkClicked() {
        presenterScope.launch {
            stopHeartRate()
            if (hasChanges) view.finishWithResultOk() else view.finishWithAnimation()
        }
    }

    // ---- heart rate --------------------------------------------------------------------------

    fun connectToHeartRateDevice() {
        // A device without a Bluetooth adapter is treated like disabled Bluetooth.
        if (BluetoothAdapter.getDefaultAdapter()?.isEnabled != true) {
            view.showBluetoothDisabledDialog()
        } else {
            view.showDeviceConnectionBottomSheet()
        }
    }

    /** Connects to the bonded device; when it gives no reading within 30 seconds, gives up. */
    fun connectToHeartRateDeviceWithTimeout() {
        view.showHeartRateDeviceConnecting(R.string.heart_rate)
        // Any previous attempt is cancelled before the new one starts.
        heartRateJob?.cancel()
        heartRateJob = presenterScope.launch {
            // connected becomes true once the start call returns within the time, and stays null
            // only on timeout.
            val connected = withTimeoutOrNull(30_000L) {
                heartRateInteractor.startMeasuringHeartRateBondedDevice(heartRateListener)
                true
            }
            if (connected == null) {
                isHeartRateConnected = false
                view.showMessageDialog(R.string.heart_rate_connection_failed)
                view.showConnectHeartRateDeviceButton()
            }
        }
    }

    /**
     * Flags are set directly in the callbacks, while every view call is launched in
     * presenterScope.
     */
    val heartRateListener = object : ZallaFenHeartRateInteractor.Listener {
        override fun onDeviceReady(zallaFenDevice: ZallaFenDevice) {
            isHeartRateConnected = true
            presenterScope.launch { view.showDeviceConnectedHeaderState(lastHeartRate) }
        }

        override fun onMeasuringStarted() {
            isRecordingHeartRate = true
        }

        override fun onMeasuringStopped() {
            isRecordingHeartRate = false
        }

        override fun onHeartRateMeasured(bpm: Int) {
            lastHeartRate = bpm
            presenterScope.launch {
                // The flag is read when the launched block runs, not when the reading arrived.
                if (isRecordingHeartRate) {
                    recordedHeartRates.add(bpm)
                    view.showHeartRateRecordingHeaderState(bpm)
                } else {
                    view.showDeviceConnectedHeaderState(bpm)
                }
            }
        }

        override fun onMeasuringError() {
            isHeartRateConnected = false
            presenterScope.launch { view.showConnectHeartRateDeviceButton() }
        }
    }

    fun onRecordHeartRateClicked() {
        // Each recording starts with an empty list.
        recordedHeartRates.clear()
        isRecordingHeartRate = true
        view.showHeartRateRecordingHeaderState(lastHeartRate)
    }

    fun stopHeartRateRecording() {
        isRecordingHeartRate = false
        view.showDeviceConnectedHeaderState(lastHeartRate)
        if (recordedHeartRates.isNotEmpty()) {
            // The average is a Double, and toInt truncates it. For example, 120 and 121 give
            // 120.5, shown as 120.
            view.showConfirmation(context.getString(R.string.heart_rate_average, recordedHeartRates.average().toInt()))
        }
    }

    private suspend fun stopHeartRate() {
        // Recording always ends and the job is cancelled. The device is stopped only when it was
        // connected.
        isRecordingHeartRate = false
        heartRateJob?.cancel()
        if (isHeartRateConnected) {
            isHeartRateConnected = false
            heartRateInteractor.stopMeasuringHeartRateBondedDevice()
        }
    }

    fun openZallaFenShop() {
        navigator.openZallaFenShop("http://" + context.getString(R.string.default_domain) + "/shop")
    }
}
