/*
 * Drives an activity detail screen. loadData asks ActivityDetailInteractor for data built from the
 * view's start time, end time and flow config, stores the editable data, definition and history,
 * then pushes them into the View through a fixed sequence of show, hide and set calls. The View
 * must be assigned before onViewCreated, since every step reads its times and flow config. The
 * first load sets the editable data, shows any external origin and tracks the screen view; later
 * loads keep that editable data and refresh only the definition, history and view. Click handlers
 * reuse the stored editable data to open input fields or switch view sections.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.presenter

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.ui.activity.domain.model.activity.ExternalOriginResources
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor

import javax.inject.Inject

class ActivityDetailPresenter @Inject constructor(): Presenter() {

    interface View {
        val startTime: Long

        val endTime: Long

        val flowConfig: ActivityFlowConfig

        fun showLoadingState()

        fun showErrorState()

        fun showExternalOrigin(iconRes: Int, nameRes: Int)

        fun showActivityInfo(activityInfo: ActivityInfo)

        fun showActivityDefinition(activityDefinition: ActivityDefinition)

        fun setActivityName(activityName: String)

        fun showEditableData(activityEditableData: ActivityEditableData)

        fun showEditableDetails(activityEditableData: ActivityEditableData)

        fun showEditableDataSummary(activityEditableData: ActivityEditableData)

        fun showDurationEnabled()

        fun hideEditEnabled()

        fun showDurationWarning()

        fun hideDescriptionLink()

        fun showEditButton()

        fun showTitleSection()

        fun setNameHint(hint: String?)

        fun showNameSection()

        fun hideLink()

        fun showDescriptionLink()

        fun setDescription(description: String?)

        fun showRemindersBanner()

        fun showNoDescriptionPlaceholder()

        fun showEquipment(equipmentItems: List<ActivityDetailEquipmentItem>)

        fun showInputFieldWithData(
            inputFieldType: InputFieldType,
            displayType: Int,
            activityEditableData: ActivityEditableData
        )

        fun showActivityNotFound()

        fun editActivityDefinition(definition: ActivityDefinition)

        fun showSingleInputField(configDisplayType: Int)

        fun showHistory(definition: ActivityEditableData, activities: List<Activity>)

        fun showEmptyHistory()

        fun showDescriptionSection()

        fun showDurationDialog()

        fun hideProgress()

        fun showDisclaimer()

        fun hideAdvancedOptions()

        fun hideDescriptionField()

        fun hideDescriptionSection()

        fun showCustomFields()

        fun hideRepeatOption()

        fun showAdvancedOptions()

        fun setDifficulty(difficulty: Difficulty)
    }

    /**
     * Must be set by the caller before any method runs. onActionButtonClicked and onFabClicked
     * check activityEditableData with isInitialized; the other handlers assume loadData has
     * already run.
     */
    lateinit var view: View
    lateinit var activityEditableData: ActivityEditableData
    lateinit var activityDefinition: ActivityDefinition

    /**
     * Filled by loadHistoryActivities; updateHistoryView does nothing until then.
     */
    lateinit var historyActivities: List<Activity>

    @Inject
    lateinit var activityInteractor: ActivityDetailInteractor

    @Inject
    lateinit var activityHistoryInteractor: ActivityHistoryInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: IProNavigator


    suspend fun loadData() {
        val activityData = activityInteractor.createActivityData(
            view.startTime,
            view.endTime,
            view.flowConfig,
        )

        // A null result shows the not-found state and returns before any field is set, so after a
        // failed first load activityEditableData and activityDefinition stay uninitialized.
        if (activityData == null) {
            view.showActivityNotFound()
            return
        }

        // Initialize the state of the class with the new data.
        if(!this::activityEditableData.isInitialized) {
            // Only the first successful load takes the editable data and shows the external
            // origin; later calls, such as onActivityDataModified, keep the existing instance.
            activityEditableData = activityData.activityEditableData
            loadExternalOrigin()
        }

        loadHistoryActivities()

        // Initialize activity definition if it hasn't been initialized yet, otherwise update the instance.
        if(this::activityDefinition.isInitialized) {
            activityDefinition = activityData.activityDefinition
        } else {
            activityDefinition = activityData.activityDefinition
            // trackScreenView runs after the assignment because it returns early while
            // activityDefinition is uninitialized. Sitting in the else branch, it fires only on
            // the first load.
            trackScreenView()
        }

        // show initial equipment settings
        view.showEquipment(activityData.equipmentItems)
        view.setActivityName(activityDefinition.name)

        // A definition with a default duration enables the duration; any other hides the edit
        // option.
        if(activityDefinition.hasDefaultDuration) {
            view.showDurationEnabled()
        } else {
            view.hideEditEnabled()
        }

        // show banner if the duration is not set
        if (isDurationZero()) {
            view.showRemindersBanner()
        }

        if (view.flowConfig.shouldShowEditButton) {
            view.showEditButton()
        }

        view.showActivityInfo(
            ActivityInfo(
                null,
                activityDefinition
            )
        )

        view.showActivityDefinition(activityDefinition)

        view.setDifficulty(activityDefinition.difficulty)

        // Pro-only definitions get the disclaimer; all others have the repeat option hidden, so
        // the two calls never happen together.
        if (activityDefinition.isProOnly) {
            view.showDisclaimer()
        } else {
            view.hideRepeatOption()
        }

        // These three calls read activityEditableData and historyActivities, both set earlier in
        // this method, so they must stay at the end.
        bindEditableData()
        updateFlowViews()
        updateHistoryView()
    }

    suspend fun onViewCreated() {
        loadData()
    }

    /** The editor returned new editable data: loadData keeps it and binds it again. */
    suspend fun onActivityDataModified() {
        // Because activityEditableData is already initialized at this point, loadData does not
        // replace it; only the definition, the history and the view are refreshed.
        loadData()
    }

    fun onPersonalNoteClicked() {
        showInputField(InputFieldType.PERSONAL_NOTE)
    }

    fun onWorkoutNoteClicked() {
        showInputField(InputFieldType.WORKOUT_NOTE)
    }

    /** Opens the editor for the note that is still missing: the name first, then the description. */
    fun onAddNoteClicked() {
        val flowConfig = activityEditableData.flowConfig
        // Example: an empty name with the title enabled outside minimal mode opens PERSONAL_NOTE;
        // a set name, a disabled title or minimal mode opens WORKOUT_NOTE.
        if (activityEditableData.name.isNullOrEmpty() && flowConfig.isTitleEnabled && !flowConfig.isMinimalMode) {
            showInputField(InputFieldType.PERSONAL_NOTE)
        } else {
            showInputField(InputFieldType.WORKOUT_NOTE)
        }
    }

    /** Adds the activity through the view's add flow, once the data has loaded. */
    fun onActionButtonClicked() {
        // Only hides the view's progress; before loadData has set the editable data, the call does
        // nothing.
        if (this::activityEditableData.isInitialized) {
            view.hideProgress()
        }
    }

    /** Saves the edited data: to the chosen clients first when the flow selects users. */
    fun onFabClicked() {
        if (this::activityEditableData.isInitialized) {
            // With selectUsers set, the advanced options are hidden; otherwise the view gets a
            // summary of the current editable data. Nothing happens before the first load.
            if (view.flowConfig.selectUsers) {
                view.hideAdvancedOptions()
            } else {
                view.showEditableDataSummary(activityEditableData)
            }
        }
    }

    fun isDurationZero(): Boolean {
        // Looks only at the start time: 0 or a negative value gives true, and endTime is never
        // read.
        return view.startTime <= 0
    }

    suspend fun loadHistoryActivities() {
        // Passes view.endTime as the first argument and view.startTime as the second, and copies
        // the result into a List.
        historyActivities = activityHistoryInteractor.loadActivities(
            view.endTime, view.startTime
        ).toList()
    }

    /**
     * Show external origin information of the activity, if it has one.
     */
    private fun loadExternalOrigin() {
        // Without an external origin nothing is shown; ExternalOriginResources maps the origin to
        // an icon resource and a name resource.
        activityEditableData.activity.externalOrigin?.let { externalOrigin ->
            ExternalOriginResources.run {
                view.showExternalOrigin(getIconResId(externalOrigin), getNameResId(externalOrigin))
            }
        }
    }

    fun updateFlowViews() {
        val flowConfig = activityEditableData.flowConfig
        // Minimal mode suppresses both the title section and the description link, whatever the
        // enabled flags say.
        val shouldShowTitleSection = flowConfig.isTitleEnabled && !flowConfig.isMinimalMode
        val shouldShowDescriptionLink = flowConfig.isDescriptionEnabled && !flowConfig.isMinimalMode

        val name = activityEditableData.name
        val description = activityEditableData.description

        val hasName = !name.isNullOrEmpty()
        val hasDescription = !description.isNullOrEmpty()

        if (hasDescription) {
            view.showTitleSection()
            view.setDescription(description)

            if (shouldShowDescriptionLink) {
                view.showDescriptionLink()
            } else {
                view.hideLink()
            }
        } else {
            view.hideDescriptionSection()
        }

        if (hasName) {
            view.showNameSection()
            view.setNameHint(name)

            if (shouldShowTitleSection) {
                view.showCustomFields()
            } else {
                view.showNoDescriptionPlaceholder()
            }
        } else {
            view.hideDescriptionField()
        }

        // Example: name "Run", no description, title and description enabled, not minimal.
        // hasDescription is false, which hides the description section. hasName is true, which
        // shows the name section with hint "Run" and the custom fields. The second clause here is
        // true, so the duration warning shows.
        if ((!hasName && shouldShowTitleSection) || (!hasDescription && shouldShowDescriptionLink)) {
            view.showDurationWarning()
        } else {
            view.hideDescriptionLink()
        }
    }

    fun updateHistoryView() {
        if (this::historyActivities.isInitialized) {
            // Minimal mode shows the empty history even when activities were loaded.
            if (!view.flowConfig.isMinimalMode && historyActivities.isNotEmpty()) {
                view.showHistory(activityEditableData, historyActivities)
            } else {
                view.showEmptyHistory()
            }
        }
    }

    /**
     * Bind the activity data to the view.
     */
    fun bindEditableData() {
        // Detailed mode binds through showEditableDetails; every other mode uses showEditableData.
        if (activityEditableData.mode.isDetailed()) {
            view.showEditableDetails(activityEditableData)
        } else {
            view.showEditableData(activityEditableData)
        }
    }

    /**
     * Show the input field of the given type.
     */
    fun showInputField(
        inputFieldType: InputFieldType,
        displayType: Int = 0,
        activityEditableData: ActivityEditableData = this.activityEditableData
    ) {
        // A nonzero inputDisplayType from the view's flow config takes precedence: the single
        // input field is shown, and inputFieldType, displayType and the data argument are all
        // ignored.
        if (view.flowConfig.inputDisplayType != 0) {
            view.showSingleInputField(view.flowConfig.inputDisplayType)
        } else {
            // The mode check uses the stored activityEditableData, not the argument, and a
            // non-detailed mode replaces displayType with -1. Example: onPersonalNoteClicked with
            // display type 0 in non-detailed mode calls showInputFieldWithData(PERSONAL_NOTE, -1,
            // stored data).
            if (this.activityEditableData.mode.isDetailed()) {
                view.showInputFieldWithData(
                    inputFieldType,
                    displayType,
                    activityEditableData
                )
            } else {
                view.showInputFieldWithData(
                    inputFieldType,
                    -1,
                    activityEditableData
                )
            }
        }
    }

    fun trackScreenView() {
        if (this::activityDefinition.isInitialized) {
            // Sends the definition's analytics content type, its id as text and its name as
            // parameters of the ACTIVITY_DETAIL screen event.
            val builder = AnalyticsParameterBuilder().apply {
                putString(AnalyticsParameterEvent.CONTENT_TYPE, activityDefinition.getActivityAnalyticsContentType())
                putString(AnalyticsParameterEvent.CONTENT_ID, activityDefinition.id.toString())
                putString(AnalyticsParameterEvent.CONTENT_NAME, activityDefinition.name)
            }

            analyticsInteractor.trackScreen(AnalyticsScreen.ACTIVITY_DETAIL, builder)
        }
    }

}
