/*
 * Shows a single activity inside the player and lets the user edit it. The fragment injects itself
 * in onViewCreated, hands itself to ActivityPlayerPagePresenter as its view and starts a load. The
 * presenter then calls the show and hide methods below to fill the page, and showResult stores the
 * loaded data and passes it to the hosting ActivityPlayerActivity. Taps on values go to
 * presenter.showInputField, and the presenter answers through showInputField here, which starts
 * the editor for a result. An OK result goes through onEditableDataChanged to the player's
 * presenter and then reloads the page. The arguments hold the activity id, the definition remote
 * id and the flow config, and the presenter can rewrite the activity id.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.player.callbacks.PlayerDataUpdateRunnable
import app.player.callbacks.PlayerNoteClickListener
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.model.activity.Activity as FitnessActivity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerPagePresenter
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.onActivityEditableDataChanged
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * One activity of the player: its name and description, the sets or cardio values (tapping one
 * opens the editor), the notes, equipment and history.
 */
class ActivityPlayerPageFragment : Fragment(), ActivityPlayerPagePresenter.View {

    /**
     * Set by the injection in onViewCreated. Because it is lateinit, reading it earlier throws;
     * this includes reads by the data update callbacks.
     */
    @Inject
    lateinit var presenter: ActivityPlayerPagePresenter

    /**
     * Null until the presenter calls showResult, and read back through loadedData.
     */
    private var loaded: Pair<ActivityEditableData, ActivityDefinition>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_activity_player_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection has to happen before any use of presenter. The view has to be assigned before
        // refresh, because refresh makes the presenter load and report back through this view.
        Injector.getFragmentComponent(this).inject(this)
        presenter.view = this
        // Both note buttons use the same listener type, which gets this fragment and a different
        // number for each button.
        view.findViewById<View>(R.id.personal_note_button).setOnClickListener(PlayerNoteClickListener(this, 0))
        view.findViewById<View>(R.id.workout_note_button).setOnClickListener(PlayerNoteClickListener(this, 1))
        refresh()
    }

    /** Loads the activity again, as after it was changed. */
    fun refresh() {
        presenter.refreshView()
        // loadData runs in the view's lifecycle scope, so it is cancelled if the page's view is
        // destroyed before it ends. This also means refresh must only be called while a view
        // exists.
        viewLifecycleOwner.lifecycleScope.launch { presenter.loadData() }
    }

    /** The activity and its definition once loaded. */
    fun loadedData(): Pair<ActivityEditableData, ActivityDefinition>? = loaded

    /**
     * Null when the fragment is detached or hosted by another activity, and every caller then
     * skips its work.
     */
    private val playerActivity: ActivityPlayerActivity?
        get() = activity as? ActivityPlayerActivity

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the editor started in showInputField is handled. A missing extra,
        // or one of another type, is dropped by the safe cast.
        if (requestCode == REQUEST_EDITOR && resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra(ActivityEditorActivity.EXTRA_EDITABLE_DATA) as? ActivityEditableData)?.let { onEditableDataChanged(it) }
        }
    }

    override fun showLoading() {
        view?.findViewById<ProgressBar>(R.id.page_progress).visible()
    }

    override fun hideProgress() {
        view?.findViewById<ProgressBar>(R.id.page_progress).gone()
    }

    override fun showError() {
        // The progress bar is hidden first so the error does not appear beside a spinner. The
        // error text keeps whatever it last held, unlike showErrorMessage, which sets it.
        hideProgress()
        view?.findViewById<TextView>(R.id.page_error).visible()
    }

    override fun showWarning() {
        view?.findViewById<TextView>(R.id.page_warning).visible()
    }

    override fun hideWarning() {
        view?.findViewById<TextView>(R.id.page_warning).gone()
    }

    override fun hideLoadingIndicator() {
        hideProgress()
    }

    override fun showErrorMessage(stringId: Int) {
        view?.findViewById<TextView>(R.id.page_error)?.let {
            it.setText(stringId)
            it.visible()
        }
    }

    /** The presenter reads the definition's remote id of the page's activity through this. */
    override fun getUserId(): Long = requireArguments().getLong(ARG_DEFINITION_ID)

    override fun getActivityId(): Long = requireArguments().getLong(ARG_ACTIVITY_ID)

    override fun hideContent() {
        view?.findViewById<View>(R.id.page_content).gone()
    }

    override fun setActivityId(activityId: Long) {
        // Writes into the arguments bundle, so later getActivityId calls return the new id, and
        // the id is kept with the fragment's saved arguments.
        requireArguments().putLong(ARG_ACTIVITY_ID, activityId)
    }

    /**
     * The cast needs the flow config that newInstance puts in the arguments; a fragment built
     * without it throws here.
     */
    override fun getFlowConfig(): ActivityFlowConfig = requireArguments().getSerializable(ARG_FLOW_CONFIG) as ActivityFlowConfig

    override fun showActivityHeader(activityInfo: ActivityInfo) {
        setNameText(activityInfo.name)
    }

    /** Cardio values; the rows are bound once the page is laid out. */
    override fun showActivityEditable(activityEditableData: ActivityEditableData) {
        // The strength and cardio containers are kept apart: each of the two show methods hides
        // the other one before showing its own.
        view?.findViewById<View>(R.id.strength_data_collection).gone()
        view?.findViewById<View>(R.id.cardio_data_collection).visible()
        view?.post(PlayerDataUpdateRunnable(this, activityEditableData, 1))
    }

    override fun showActivityDefinition(activityDefinition: ActivityDefinition) {
        view?.findViewById<TextView>(R.id.page_description)?.text = activityDefinition.description.orEmpty()
    }

    /** Strength sets; the rows are bound once the page is laid out. */
    override fun showPlayerControls(activityEditableData: ActivityEditableData) {
        // Same steps as showActivityEditable with the containers swapped, and with a different
        // number passed to PlayerDataUpdateRunnable.
        view?.findViewById<View>(R.id.cardio_data_collection).gone()
        view?.findViewById<View>(R.id.strength_data_collection).visible()
        view?.post(PlayerDataUpdateRunnable(this, activityEditableData, 0))
    }

    override fun showInputField(inputFieldType: ActivityEditorPresenter.InputFieldType, valueOption: Int, activityEditableData: ActivityEditableData) {
        // A negative valueOption is raised to 0, so -1 opens the editor at the first value. The
        // answer returns through onActivityResult under REQUEST_EDITOR.
        val intent = ActivityEditorActivity.createIntent(requireContext(), inputFieldType, valueOption.coerceAtLeast(0), activityEditableData)
        startActivityForResult(intent, REQUEST_EDITOR)
    }

    override fun setNameText(name: String?) {
        view?.findViewById<TextView>(R.id.page_name)?.text = name.orEmpty()
    }

    override fun showNameField() {
        view?.findViewById<TextView>(R.id.page_name).visible()
    }

    override fun hideNameField() {
        view?.findViewById<TextView>(R.id.page_name).gone()
    }

    override fun setSubtitleText(description: String?) {
        view?.findViewById<TextView>(R.id.page_subtitle)?.text = description.orEmpty()
    }

    override fun showSubtitleField() {
        view?.findViewById<TextView>(R.id.page_subtitle).visible()
    }

    override fun hideSubtitleField() {
        view?.findViewById<TextView>(R.id.page_subtitle).gone()
    }

    override fun enableNameEditing() {
        // Each call replaces the listener, and disableNameEditing removes it by setting null.
        view?.findViewById<TextView>(R.id.page_name)?.setOnClickListener {
            presenter.showInputField(ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE)
        }
    }

    override fun disableNameEditing() {
        view?.findViewById<TextView>(R.id.page_name)?.setOnClickListener(null)
    }

    override fun enableSubtitleEditing() {
        view?.findViewById<TextView>(R.id.page_subtitle)?.setOnClickListener {
            presenter.showInputField(ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE)
        }
    }

    override fun disableSubtitleEditing() {
        view?.findViewById<TextView>(R.id.page_subtitle)?.setOnClickListener(null)
    }

    override fun showEquipment(equipment: List<ActivityDetailEquipmentItem>) {
        // Returns quietly when there is no view. An empty list hides the field; otherwise the
        // names are joined, so items named A and B show as "A, B".
        val text = view?.findViewById<TextView>(R.id.page_equipment) ?: return
        if (equipment.isEmpty()) {
            text.gone()
        } else {
            text.text = equipment.joinToString(", ") { it.name }
            text.visible()
        }
    }

    override fun showActivityInfo(activityInfo: ActivityInfo) {
        setNameText(activityInfo.name)
    }

    /** A changed activity is saved by the player, which then reloads its playlist. */
    override fun onEditableDataChanged(activityEditableData: ActivityEditableData) {
        // Runs in the player's lifecycle scope rather than the page's, so the save is not
        // cancelled when only this page's view goes away.
        val player = playerActivity ?: return
        player.lifecycleScope.launch {
            player.presenter.onActivityEditableDataChanged(activityEditableData)
            // refresh reads viewLifecycleOwner, which throws when there is no view, so it runs
            // only if the view still exists after the save.
            if (view != null) refresh()
        }
    }

    override fun showHeartRateHint() {
        view?.findViewById<TextView>(R.id.page_heart_rate_hint).visible()
    }

    override fun showResult(result: ActivityDetailInteractor.Result) {
        // Stored before the player is told, so loadedData already returns this pair when
        // onPageDataLoaded runs.
        loaded = Pair(result.activityEditableData, result.activityDefinition)
        hideProgress()
        view?.findViewById<View>(R.id.page_content).visible()
        playerActivity?.onPageDataLoaded(this, result.activityEditableData, result.activityDefinition)
    }

    override fun showDifficulty(difficulty: Difficulty) {
        view?.findViewById<TextView>(R.id.page_difficulty)?.setText(difficulty.titleResId)
    }

    override fun showPlayButton() {
        view?.findViewById<ImageView>(R.id.page_play_icon).visible()
    }

    override fun hidePlayButton() {
        view?.findViewById<ImageView>(R.id.page_play_icon).gone()
    }

    override fun showExternalOrigin(iconId: Int, stringId: Int) {
        view?.findViewById<TextView>(R.id.page_external_origin)?.let {
            it.setText(stringId)
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0)
            it.visible()
        }
    }

    override fun showHistory(activityEditableData: ActivityEditableData, history: List<FitnessActivity>) {
        val text = view?.findViewById<TextView>(R.id.page_history) ?: return
        // Entries without a day are skipped and each remaining date takes its own line. Three
        // entries with one missing day give two lines, and an empty list gives empty text that is
        // still made visible.
        text.text = history.mapNotNull { it.day?.formatDate() }.joinToString("\n")
        text.visible()
    }

    override fun hideHistory() {
        view?.findViewById<TextView>(R.id.page_history).gone()
    }

    companion object {
        const val ARG_ACTIVITY_ID = "arg_activity_id"
        const val ARG_DEFINITION_ID = "arg_definition_id"
        const val ARG_FLOW_CONFIG = "arg_flow_config"
        /**
         * Matched in onActivityResult to tell the editor's result apart from others.
         */
        const val REQUEST_EDITOR = 29

        /**
         * Sets the three arguments that getActivityId, getUserId and getFlowConfig read back
         * through requireArguments, which throws if the fragment has no arguments.
         */
        fun newInstance(activityId: Long, definitionRemoteId: Long, flowConfig: ActivityFlowConfig): ActivityPlayerPageFragment =
            ActivityPlayerPageFragment().apply {
                arguments = bundleOf(ARG_ACTIVITY_ID to activityId, ARG_DEFINITION_ID to definitionRemoteId, ARG_FLOW_CONFIG to flowConfig)
            }
    }
}
