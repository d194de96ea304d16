/*
 * Drives the screen that shows one activity before it is played: it loads the activity's editable
 * data, its static definition and its past entries, then tells a passive View what to show.
 * loadData is the entry point. It fills the lateinit fields that showEditableData,
 * updateFlowTexts, updateHistory, showInputField and isPlayable read, so those must run only after
 * a successful load. Which sections appear, and whether the name and subtitle can be edited,
 * depend on the flow config and on the activity's external origin. The View must be assigned
 * before any method but isPlayable is called.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.ui.activity.domain.model.activity.ExternalOriginResources
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * Created through injection with an empty constructor; its collaborators are field-injected, so
 * they are usable only after the injector has run.
 */
class ActivityPlayerPagePresenter @Inject constructor() : Presenter() {
    @Inject
    lateinit var navigator: Navigator
    /**
     * Not injected: the owner must assign it before the first call, or any access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    // the activity model that holds all current data of the activity
    lateinit var activityEditableData: ActivityEditableData

    // the activityDefinition model that holds all static data of the activity
    lateinit var activityDefinition: ActivityDefinition

    @Inject
    lateinit var activityInteractor: ActivityDetailInteractor

    @Inject
    lateinit var activityHistoryInteractor: ActivityHistoryInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var proNavigator: IProNavigator

    /**
     * Past entries of this activity; it stays empty until loadData succeeds, so updateHistory
     * hides the history until then.
     */
    var activities: List<Activity> = emptyList()

    /**
     * Passive display contract; the presenter also reads the ids and the flow config from it, so
     * those getters must answer before loadData runs.
     */
    interface View {
        fun showLoading()

        fun hideProgress()

        fun showError()

        fun showWarning()

        fun hideWarning()

        fun hideLoadingIndicator()

        fun showErrorMessage(stringId: Int)

        fun getUserId(): Long

        fun getActivityId(): Long

        fun hideContent()

        fun setActivityId(activityId: Long)

        fun getFlowConfig(): ActivityFlowConfig

        fun showActivityHeader(activityInfo: ActivityInfo)

        fun showActivityEditable(activityEditableData: ActivityEditableData)

        fun showActivityDefinition(activityDefinition: ActivityDefinition)

        fun showPlayerControls(activityEditableData: ActivityEditableData)

        fun showInputField(
            inputFieldType: ActivityEditorPresenter.InputFieldType,
            valueOption: Int,
            activityEditableData: ActivityEditableData
        )

        fun setNameText(name: String?)

        fun showNameField()

        fun hideNameField()

        fun setSubtitleText(description: String?)

        fun showSubtitleField()

        fun hideSubtitleField()

        fun enableNameEditing()

        fun disableNameEditing()

        fun enableSubtitleEditing()

        fun disableSubtitleEditing()

        fun showEquipment(equipment: List<ActivityDetailEquipmentItem>)

        fun showActivityInfo(activityInfo: ActivityInfo)

        fun onEditableDataChanged(activityEditableData: ActivityEditableData)

        fun showHeartRateHint()

        fun showResult(result: ActivityDetailInteractor.Result)

        fun showDifficulty(difficulty: Difficulty)

        fun showPlayButton()

        fun hidePlayButton()

        fun showExternalOrigin(iconId: Int, stringId: Int)

        fun showHistory(activityEditableData: ActivityEditableData, history: List<Activity>)

        fun hideHistory()
    }

    fun showInputField(
        inputFieldType: ActivityEditorPresenter.InputFieldType,
        valueOption: Int = 0,
        activityEditableData: ActivityEditableData = this.activityEditableData,
    ) {
        // The flow config comes from the view here, not from activityEditableData; a nonzero
        // extraFieldsDuration is passed to showErrorMessage as its string id, and no field is
        // shown.
        val flowConfig = view.getFlowConfig()
        when {
            flowConfig.extraFieldsDuration != 0 -> view.showErrorMessage(view.getFlowConfig().extraFieldsDuration)
            // The duration check reads the stored activityEditableData even when a different one
            // is passed in; without a duration the field gets valueOption -1 instead of the
            // caller's value, so the default 0 becomes -1.
            this.activityEditableData.valueConfig.hasDuration() -> view.showInputField(inputFieldType, valueOption, activityEditableData)
            else -> view.showInputField(inputFieldType, -1, activityEditableData)
        }
    }

    /**
     * Returns false when the definition cannot be played or a Neo activity is already playing, and
     * true only for a playable definition with nothing Neo playing.
     */
    fun isPlayable(): Boolean {
        if (!activityDefinition.canPlay || userDetails.hasNeoActivityPlaying()) {
            return false
        }

        return true
    }

    fun refreshView() {
        view.showLoading()
        // Before loadData has set the definition, this check skips the play button update, so an
        // early refreshView only toggles the loading views.
        if (this::activityDefinition.isInitialized) {
            setPlayingState(activityDefinition.canPlay)
        }
        view.hideProgress()
    }

    fun updateHistory() {
        // Reads hideHistory from the view's flow config, not from
        // activityEditableData.activityFlowConfig as updateFlowTexts does.
        if (view.getFlowConfig().hideHistory || activities.isEmpty()) {
            view.hideHistory()
        } else {
            view.showHistory(activityEditableData, activities)
        }
    }

    fun showEditableData() {
        // Activities with a duration get the editable section; any other gets the player controls
        // instead, and each call shows only one of the two.
        if (activityEditableData.valueConfig.hasDuration()) {
            view.showActivityEditable(activityEditableData)
        } else {
            view.showPlayerControls(activityEditableData)
        }
    }

    fun updateFlowTexts() {
        val flowConfig = activityEditableData.activityFlowConfig
        // Setting hideHistory turns both flags off, which keeps name editing enabled, subtitle
        // editing disabled and the warning hidden, whatever the text flags say.
        val isHeartRate = flowConfig.useHeartRateTexts && !flowConfig.hideHistory
        val isGo = flowConfig.useGoTexts && !flowConfig.hideHistory
        val name = activityEditableData.name
        val description = activityEditableData.description
        // Null and empty texts both count as absent, so their field is hidden rather than shown
        // blank.
        val hasName = !name.isNullOrEmpty()
        val hasDescription = !description.isNullOrEmpty()

        // Example: with useGoTexts on, hideHistory off and a description present, the subtitle is
        // visible and editable; with useHeartRateTexts on and a name present, the name is shown
        // but locked.
        if (hasDescription) {
            view.showSubtitleField()
            view.setSubtitleText(description)
            if (isGo) {
                view.enableSubtitleEditing()
            } else {
                view.disableSubtitleEditing()
            }
        } else {
            view.hideSubtitleField()
        }

        if (hasName) {
            view.showNameField()
            view.setNameText(name)
            if (isHeartRate) {
                view.disableNameEditing()
            } else {
                view.enableNameEditing()
            }
        } else {
            view.hideNameField()
        }

        // The warning shows only when a required text is absent: a missing name under heart
        // rate texts or a missing description under go texts. With both texts present, or neither
        // flag set, it is hidden.
        if ((!hasName && isHeartRate) || (!hasDescription && isGo)) {
            view.showWarning()
        } else {
            view.hideWarning()
        }
    }

    fun setPlayingState(isPlaying: Boolean) {
        if (isPlaying) {
            view.showPlayButton()
        } else {
            view.hidePlayButton()
        }
    }

    suspend fun loadData() {
        // The ids and the flow config are read from the view at call time; a null result means no
        // activity data could be built.
        val result = activityInteractor.createActivityData(
            view.getActivityId(),
            view.getUserId(),
            view.getFlowConfig()
        )

        if (result != null) {
            activityEditableData = result.activityEditableData
            activityDefinition = result.activityDefinition
            // The history is copied into a mutable list and is loaded only after both models are
            // set.
            activities = activityHistoryInteractor.loadActivities(view.getUserId(), view.getActivityId()).toMutableList()
        } else {
            // On failure the method returns before touching the view and leaves
            // activityEditableData and activityDefinition uninitialized, so the methods that read
            // them must not be called afterwards.
            navigator.activityNotFound()
            return
        }

        view.showActivityHeader(ActivityInfo(null, activityDefinition))
        view.showActivityDefinition(activityDefinition)
        view.showDifficulty(activityDefinition.difficulty)

        val externalOriginData = activityEditableData.externalOriginData
        val externalOrigin = externalOriginData.externalOrigin
        val externalPointsType = externalOriginData.externalPointsType

        // Activities with no external origin show no origin badge.
        if (externalOrigin != null) {
            view.showExternalOrigin(
                ExternalOriginResources.getIconResId(externalOrigin),
                ExternalOriginResources.getNameResId(externalOrigin)
            )
        }

        setPlayingState(activityDefinition.canPlay)

        val isHeartRate =
            ExternalOrigin.NEO_HEALTH_PULSE == externalOrigin ||
                ExternalOrigin.NEO_HEALTH_GO == externalOrigin
        // The literal sits on the left, so a null points type compares false instead of throwing;
        // the hint needs both a NEO_HEALTH origin and heart_rate points.
        if (isHeartRate && "heart_rate" == externalPointsType) {
            view.showHeartRateHint()
        }

        // These calls read the fields assigned above, so they must stay after those assignments.
        showEditableData()
        updateFlowTexts()
        updateHistory()
        view.showEquipment(result.equipmentItems)
        // The whole result goes to showResult last, after the equipment list taken from it.
        view.showResult(result)
    }
}
