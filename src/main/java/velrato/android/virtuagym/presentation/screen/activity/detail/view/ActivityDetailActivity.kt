/*
 * Shows one activity's details as the presenter's view and returns the user's edited activity data
 * to the caller when the screen closes. The caller builds the intent with createIntent, and the
 * extras it sets are read lazily through flowConfig, startTime and endTime. onCreate injects the
 * dependencies, sets itself as the presenter's view and starts onViewCreated in the presenter's
 * scope; the presenter then calls back into the show/hide methods to fill the layout. Closing with
 * finish puts the editable data into the result when it has a nonzero duration and no local id,
 * then leaves through showActivityNotFound, which calls the base finish.
 */
package velrato.android.virtuagym.presentation.screen.activity.detail.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.GridLayoutManager
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applyStatusBarInsets
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.extensions.showAsBottomSheet
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailPresenter
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentAdapter
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_activity_detail.*
import kotlinx.coroutines.launch
import javax.inject.Inject

class ActivityDetailActivity : BaseActivity(), ActivityDetailPresenter.View {

    @Inject
    lateinit var presenter: ActivityDetailPresenter
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var equipmentAdapter: ActivityDetailEquipmentAdapter
    @Inject
    lateinit var dateFormatter: DateFormatter
    @Inject
    lateinit var becomeProController: BecomeProController

    /**
     * Read by onPrepareOptionsMenu to show or hide the instructions item; showDurationEnabled and
     * hideEditEnabled set it and invalidate the menu so the new value is applied.
     */
    private var instructionsVisible = false

    /**
     * Each extra is read from the intent on first access and then kept; missing ids read as -1,
     * which is why showActivityNotFound checks startTime > 0.
     */
    private val activityLocalIdLazy: Long by lazy { intent.getLongExtra(EXTRA_ACTIVITY_LOCAL_ID, -1L) }
    private val activityDefinitionRemoteIdLazy: Long by lazy { intent.getLongExtra(EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, -1L) }
    /**
     * The cast needs the flow-config extra that createIntent always puts; the lazy keeps one
     * instance, so changes made to it, such as userWeights in onActivityResult, are seen by later
     * reads of flowConfig.
     */
    private val flowConfigLazy: ActivityFlowConfig by lazy { intent.getSerializableExtra(EXTRA_ACTIVITY_FLOW_CONFIG) as ActivityFlowConfig }

    companion object {
        /**
         * Logs the screen and both ids, then packs the ids and flow config under the keys the lazy
         * fields read back.
         */
        fun createIntent(
            context: Context,
            activityLocalId: Long,
            activityDefinitionRemoteId: Long,
            flowConfig: ActivityFlowConfig
        ): Intent {
            Logger.log("ActivityDetail", "Screen")
            Logger.log("$activityLocalId", "ActivityLocalId")
            Logger.log("$activityDefinitionRemoteId", "ActivityDefinitionRemoteId")

            val intent = Intent(context, ActivityDetailActivity::class.java)
            intent.putExtra(EXTRA_ACTIVITY_LOCAL_ID, activityLocalId)
            intent.putExtra(EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, activityDefinitionRemoteId)
            intent.putExtra(EXTRA_ACTIVITY_FLOW_CONFIG, flowConfig)
            return intent
        }

        private const val EXTRA_ACTIVITY_EDITABLE_DATA = "extra_editable_data"
        private const val EXTRA_ACTIVITY_FLOW_CONFIG = "extra_activity_flow_config"
        private const val EXTRA_ACTIVITY_LOCAL_ID = "extra_activity_local_id"
        /**
         * The request codes tell onActivityResult which started screen is returning a result.
         */
        private const val REQUEST_CODE_EDIT_INPUT_FIELD = 29
        private const val REQUEST_CODE_SELECT_USERS = 14
        private const val EXTRA_ACTIVITY_DEFINITION_REMOTE_ID = "extra_activity_definition_remote_id"
    }

    override fun hideAdvancedOptions() {
        // The client-selection screen is opened only for users with coaching features; for others,
        // this call does nothing.
        if (userDetails.hasCoachingFeatures()) {
            navigator.openSelectCoachClient()
        }
    }

    override fun showAdvancedOptions() {
        displayCancel(toolbar)
    }

    override fun showLoadingState() {
        displayBackArrow(toolbar)
    }

    override fun showErrorState() {
        // The prompt's listener opens the pro-features screen, passing the message type's
        // translation.
        becomeProController.show(BecomeProController.BecomeProMessageType.ACTIVITY_INSTRUCTIONS, object : BecomeProController.Listener {
            override fun onBecomeProClicked(messageType: BecomeProController.BecomeProMessageType) {
                navigator.openProFeatures(messageType.translation)
            }
        })
    }

    override fun showTitleSection() {
        workout_note_container.setVisible()
    }

    override fun showRemindersBanner() {
        // Picks the action button label from the flow's selected date: today, tomorrow or
        // yesterday get their own strings, while any other date is formatted as _1_JAN into
        // add_to_date_short; with no date the plain add_activity label is used.
        if (flowConfig.selectedDate != null) {
            val date = flowConfig.selectedDate

            val addString = when {
                date!!.isToday() -> resources.getString(R.string.add_to_today)
                date.isTomorrow() -> resources.getString(R.string.add_to_tomorrow)
                date.isYesterday() -> resources.getString(R.string.add_to_yesterday)
                else -> resources.getString(R.string.add_to_date_short, dateFormatter.formatOnLocale(DateFormatter.DateFormat._1_JAN, date))
            }
            action_button.text = addString
        } else {
            action_button.text = resources.getString(R.string.add_activity)
        }

        action_button.setVisible()
    }

    override fun showSingleInputField(messageResId: Int) {
        val dialog = dialogFactory.createMessageDialog(messageResId)
        dialog.show()
    }

    override val flowConfig: ActivityFlowConfig
        get() = flowConfigLazy

    override fun showEquipment(equipmentItems: List<ActivityDetailEquipmentItem>) {
        // The divider follows whether there is any equipment, but the list is still submitted when
        // empty so the adapter drops any earlier items.
        if (equipmentItems.isEmpty()) {
            equipment_divider.setGone()
        } else {
            equipment_divider.setVisible()
        }

        equipmentAdapter.submitList(equipmentItems)
    }

    override fun showNameSection() {
        personal_note_container.setVisible()
    }

    override fun showExternalOrigin(externalOriginImage: Int, externalOriginName: Int) {
        external_source_image.setImageResource(externalOriginImage)
        external_source_image.setVisible()

        external_source_name.setText(externalOriginName)
        external_source_name.setVisible()
    }

    override fun setNameHint(hint: String?) {
        personal_note_text.text = hint
    }

    override fun showInputFieldWithData(inputField: ActivityEditorPresenter.InputFieldType, index: Int, editableData: ActivityEditableData) {
        // The editor's result comes back in onActivityResult under REQUEST_CODE_EDIT_INPUT_FIELD.
        val intent = ActivityEditorActivity.createIntent(this, inputField, index, editableData)
        startActivityForResult(intent, REQUEST_CODE_EDIT_INPUT_FIELD)
    }

    override fun showDurationEnabled() {
        instructionsVisible = true
        invalidateOptionsMenu()
    }

    override fun showDurationWarning() {
        add_note_container.setVisible()
    }

    override fun hideEditEnabled() {
        instructionsVisible = false
        invalidateOptionsMenu()
    }

    override fun showDisclaimer() {
        pro_only_label.setVisible()
    }

    override fun hideRepeatOption() {
        pro_only_label.setGone()
    }

    override fun showActivityDefinition(activityDefinition: ActivityDefinition) {
        muscles_widget.presenter.setActivityDefinition(activityDefinition)

        primary_muscle_groups.text = activityDefinition.primaryMuscleGroups

        // With no secondary muscle groups, both secondary views are hidden and the primary title
        // becomes the general muscle-groups title.
        if (activityDefinition.secondaryMuscleGroups.isNullOrEmpty()) {
            secondary_muscle_title.setGone()
            secondary_muscle_groups.setGone()

            primary_muscle_title.text = resources.getString(R.string.muscle_groups_title)
        } else {
            secondary_muscle_groups.text = activityDefinition.secondaryMuscleGroups
        }
    }

    /**
     * Overrides finish so back or up navigation can return data. Only activity data with a nonzero
     * duration and no local id is put into the result; all other cases just close. Both paths end
     * in showActivityNotFound, which calls the base finish, so this override is not entered again.
     */
    override fun finish() {
        if (presenter.activityEditableData != null && !presenter.isDurationZero()) {
            val activityEditableData = presenter.activityEditableData!!

            if (activityEditableData.activity.localId == null) {
                presenter.view.showEditableDataSummary(activityEditableData)
                return
            }
        }
        presenter.view.showActivityNotFound()
    }

    override fun showEditableData(data: ActivityEditableData) {
        cardio_data_collection.setVisible()
        // post runs the bind later on the main thread, after the view has been made visible; the
        // listener forwards row taps back to the presenter.
        cardio_data_collection.post { cardio_data_collection.bind(data, CardioDataListener(this)) }
    }

    override fun showActivityNotFound() {
        // Closes through the base finish, avoiding the overridden one; the slide-out animation is
        // used only when the local-id extra was positive.
        super.finish()
        if (startTime > 0) {
            overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
        }
    }

    override fun showEditableDataSummary(data: ActivityEditableData) {
        // The data is added to this screen's own intent, which is then passed to setResult with
        // RESULT_OK before closing.
        intent.putExtra(EXTRA_ACTIVITY_EDITABLE_DATA, data)
        setResult(RESULT_OK, intent)

        showActivityNotFound()
    }

    override fun showEmptyHistory() {
        history_divider.setGone()
        history_widget.setGone()
    }

    override fun showEditButton() {
        fab_button.show()
    }

    override fun showCustomFields() {
        personal_note_edit.setVisible()
        personal_note_container.setOnClickListener { presenter.onPersonalNoteClicked() }
    }

    override fun setActivityName(activityName: String) {
        toolbar.title = activityName
    }

    override fun setDescription(description: String?) {
        workout_note_text.text = description
    }

    override fun showDescriptionLink() {
        workout_note_edit.setVisible()
        workout_note_container.setOnClickListener { presenter.onWorkoutNoteClicked() }
    }

    override fun showHistory(editorData: ActivityEditableData, history: List<Activity>) {
        history_divider.setVisible()
        history_widget.setVisible()
        history_widget.setHistory(editorData, history)
    }

    /**
     * Returns the local-id extra, -1 when absent.
     */
    override val startTime: Long
        get() = activityLocalIdLazy

    override fun showActivityInfo(activityInfo: ActivityInfo) {
        video.setActivityInfo(activityInfo, true)
    }

    override fun showEditableDetails(editableData: ActivityEditableData) {
        strength_data_collection.setVisible()
        strength_data_collection.post { strength_data_collection.bind(editableData, StrengthDataListener(this)) }
    }

    override fun hideDescriptionSection() {
        workout_note_container.setGone()
    }

    override fun showDescriptionSection() {
        workout_note_container.setVisible()
    }

    override fun hideLink() {
        workout_note_edit.setGone()
    }

    /**
     * Returns the definition remote-id extra, -1 when absent.
     */
    override val endTime: Long
        get() = activityDefinitionRemoteIdLazy

    override fun hideDescriptionField() {
        add_note_container.setGone()
    }

    override fun hideDescriptionLink() {
        personal_note_container.setGone()
    }

    override fun showNoDescriptionPlaceholder() {
        personal_note_edit.setGone()
    }

    override fun setDifficulty(difficulty: Difficulty) {
        level_value.text = resources.getText(difficulty.titleResId)
    }

    override fun editActivityDefinition(activityDefinition: ActivityDefinition) {
        navigator.openActivityInstructions(activityDefinition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view is touched, and injection must run
        // before presenter, userDetails or the adapter is used below.
        setContentView(R.layout.activity_activity_detail)
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(toolbar)
        toolbar.applyStatusBarPadding()
        scroll_view.attachScrollListener(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        // Equipment is laid out in a two-column grid.
        equipment_list.layoutManager = GridLayoutManager(this, 2)
        equipment_list.adapter = equipmentAdapter
        action_button.setOnClickListener { presenter.onActionButtonClicked() }
        // The action button gets status bar insets only when there is no local coach client.
        if (!userDetails.hasLocalCoachClient()) {
            action_button.applyStatusBarInsets()
        }

        fab_button.setOnClickListener { presenter.onFabClicked() }

        add_note_container.setOnClickListener { presenter.onAddNoteClicked() }

        // The view must be attached before presenter.view is used; a zero duration gives a cancel
        // icon in the toolbar, any other duration a back arrow.
        presenter.view = this
        if (presenter.isDurationZero()) {
            presenter.view.showAdvancedOptions()
        } else {
            presenter.view.showLoadingState()
        }

        // Loading runs in the presenter's coroutine scope, and its results reach the screen
        // through the view callbacks.
        presenter.scope().launch {
            presenter.onViewCreated()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_instructions -> {
                // A pro-only definition opens its instructions only for pro users; other users get
                // the become-pro prompt, and the tap is still consumed.
                if (presenter.activityDefinition.proOnly) {
                    if (!presenter.userDetails.isPro()) {
                        presenter.view.showErrorState()
                        return true
                    }
                }
                presenter.view.editActivityDefinition(presenter.activityDefinition)
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbar.inflateMenu(R.menu.menu_activity_detail)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Runs again after each invalidateOptionsMenu call, so the item follows the latest value
        // of instructionsVisible.
        menu.findItem(R.id.menu_item_instructions).isVisible = instructionsVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()
        // Video playback follows the screen's lifecycle: it is paused here and resumed in
        // onResume.
        video.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.trackScreenView()
        // Resuming passes a listener so the video's pro prompt opens the pro-features screen.
        video.resume(object : IActivityVideoView.Listener {
            override fun onBecomeProClicked(type: BecomeProController.BecomeProMessageType) {
                presenter.navigator.openProFeatures(type.translation)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_EDIT_INPUT_FIELD -> {
                // Results that are cancelled or have no data are ignored. An accepted edit
                // replaces the presenter's editable data, and the screen is refreshed in the
                // presenter's scope.
                if (data != null && resultCode == RESULT_OK) {
                    // The key is the same one this screen uses for its own result.
                    val activityEditableData = data.getSerializableExtra("extra_editable_data") as ActivityEditableData
                    presenter.activityEditableData = activityEditableData

                    presenter.scope().launch {
                        presenter.onActivityDataModified()
                    }
                }
            }
            // The chosen users' weights are stored on the shared flow config, and the current
            // editable data is returned at once.
            REQUEST_CODE_SELECT_USERS -> if (data != null && resultCode == RESULT_OK) {
                val selectedUserWeights: List<UserWeight> = data.getSerializableExtra("extra_selected_users") as List<UserWeight>
                val selectedFlowConfig = presenter.view.flowConfig
                selectedFlowConfig.userWeights = selectedUserWeights
                presenter.view.showEditableDataSummary(presenter.activityEditableData)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The add flow of the action button: a date is picked first when the flow has none, then the
     * clients when the flow selects users; otherwise the data is returned at once.
     */
    override fun hideProgress() {
        // The date check comes first: a flow with no date and selectUsers set shows the calendar,
        // and its callback then moves on to client selection.
        when {
            flowConfig.selectedDate == null -> showDurationDialog()
            flowConfig.selectUsers -> hideAdvancedOptions()
            else -> showEditableDataSummary(presenter.activityEditableData)
        }
    }

    override fun showDurationDialog() {
        val currentDate = flowConfig.selectedDate
        // The calendar opens at the flow's date, or at now if there is none. The picked date is
        // written into the presenter's editable data schedule before the flow continues, just like
        // the rest of hideProgress.
        val calendarFragment = MonthCalendarBottomSheetFragment.newInstance(currentDate ?: Timestamp.now()) {
            presenter.activityEditableData.schedule.date = it
            if (presenter.view.flowConfig.selectUsers) {
                presenter.view.hideAdvancedOptions()
            } else {
                presenter.view.showEditableDataSummary(presenter.activityEditableData)
            }
        }
        calendarFragment.showAsBottomSheet(screen_container)
    }
}
