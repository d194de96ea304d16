/*
 * Shows a workout's details with a header image, a list of its activities, an action button, a
 * floating button and an edit, duplicate and delete menu, while WorkoutDetailPresenter decides
 * what each of these shows. onCreate injects the fields and attaches this activity as the
 * presenter's view, onResume hands control to the presenter, and onPause clears the presenter's
 * subscriptions. The presenter then calls back into the view methods here to fill the list, set
 * labels, toggle menu entries and show dialogs or toasts. The selected date and plan definition id
 * live only in the intent extras, which are written to and read back from the instance state
 * bundle. Results from screens this one opened come back through onActivityResult.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.floatingactionbutton.FloatingActionButton

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applyHorizontalInsets
import velrato.android.common.extensions.applyStatusBarInsets
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

/**
 * Acts as the click listener for both plain and linked activity rows, and both routes end in
 * presenter.onActivityClicked with a WorkoutDetailActivityItem.
 */
class WorkoutDetailActivity : HeaderImageViewActivity(), WorkoutDetailPresenter.View,
        ActivityListItemViewHolderBuilder.OnItemClickedListener,
        LinkedActivitiesItemViewHolder.OnItemClickedListener {

    companion object {
        const val EXTRA_SELECTED_DATE = "extra_selected_date"
        const val EXTRA_PLAN_DEFINITION_LOCAL_ID = "extra_plan_definition_local_id"
        /**
         * Despite the name, this is compared against requestCode, not resultCode, in
         * onActivityResult.
         */
        const val RESULT_ADD_USERS: Int = 14
        /**
         * Also used as a request code, and only handled when the returned data carries
         * "extra_workout_deleted" set to true.
         */
        const val RESULT_WORKOUT_DELETED = 16
    }
    @Inject lateinit var becomeProController: BecomeProController
    @Inject lateinit var dateFormatter: DateFormatter

    override fun getHeaderRatio() = DimensionRatio.FOUR_BY_THREE

    lateinit var adapter: WorkoutDetailAdapter
    /**
     * All three menu flags start false, and only the matching enable method sets one to true.
     * Nothing here sets them back to false.
     */
    private var editEnabled = false
    private var duplicateEnabled = false
    private var deleteEnabled = false

    override fun showActionButton() {
        findViewById<BrandAwareRaisedButton>(R.id.action_button).setVisible()
    }

    override fun initButtons() {
        setButtonLayout(R.layout.workout_detail_button_layout)
        // The click is debounced, so rapid taps do not reach presenter.onScheduleButtonClicked
        // more than once in quick succession.
        findViewById<BrandAwareRaisedButton>(R.id.action_button).setOnDebouncedClick {
            presenter.onScheduleButtonClicked()
        }
        // Status bar insets are added to the button container only when the layout is not
        // edge-to-edge.
        if (!getInsetsConfig().isEdgeToEdge()) {
            findViewById<ConstraintLayout>(R.id.button_container).applyStatusBarInsets()
        }
        findViewById<FloatingActionButton>(R.id.fab_button).setOnDebouncedClick {
            presenter.onFabButtonClicked()
        }
    }

    override fun initRecyclerView() {
        val recyclerView = getRecyclerView()
        val builder = ActivityListItemViewHolderBuilder<ActivityListItem>()
        builder.setOnItemClickedListener(this)
        // The explicit cast passes this activity as the linked-row listener, while the builder
        // already holds it as the plain-row listener.
        adapter = WorkoutDetailAdapter(builder, this as LinkedActivitiesItemViewHolder.OnItemClickedListener)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.applyHorizontalInsets()
    }

    override fun registerBecomeProListener() {
        // Shows the become-pro prompt with the WORKOUT_CREATE message. Tapping it opens the pro
        // features screen, keyed by the message type's translation.
        becomeProController.show(BecomeProController.BecomeProMessageType.WORKOUT_CREATE, object : BecomeProController.Listener {
            override fun onBecomeProClicked(messageType: BecomeProController.BecomeProMessageType) {
                presenter.navigator.openProFeatures(messageType.translation)
            }
        })
    }

    override fun hideProIcon() {
        findViewById<ImageView>(R.id.pro_icon).setGone()
    }

    override fun hideFab() {
        findViewById<FloatingActionButton>(R.id.fab_button).setGone()
    }

    @Inject lateinit var presenter: WorkoutDetailPresenter

    private var loadingDialog: LoadingDialog? = null
    @Inject lateinit var dialogFactory: DialogFactory

    override fun showDeleteConfirmation() {
        val dialog = dialogFactory.createPromptDialog(R.string.dialog_workout_confirm_delete_title, R.string.dialog_workout_confirm_delete_message)
        dialog.listener = object : OkCancelDialog.Listener {
            // Cancel only closes the prompt, and nothing is deleted.
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }

            override fun onOkClicked(dialog: Dialog?) {
                // The delete request goes to the presenter before the prompt is dismissed.
                presenter.deleteWorkout()
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    override fun onLinkedActivityClicked(item: LinkedActivitiesListItem, position: Int) {
        // position indexes the linked group's activities list. The cast throws a
        // ClassCastException if that entry is not a WorkoutDetailActivityItem.
        presenter.onActivityClicked(item.activities[position] as WorkoutDetailActivityItem)
    }

    override fun showHeaderImage(imageUrl: String) {
        loadHeaderImage(imageUrl, R.drawable.workout_fallback_image)
    }

    override fun updateActionButtonLabel() {
        val selectedDate = getSelectedDate()
        // The checks run in order: today, tomorrow, yesterday. Any other date, for example three
        // days ahead, is formatted with DateFormat._1_JAN and placed into the short add-to-date
        // string.
        val actionButtonLabel = when {
            selectedDate.isToday() -> {
                resources.getString(R.string.add_to_today)
            }
            selectedDate.isTomorrow() -> {
                resources.getString(R.string.add_to_tomorrow)
            }
            selectedDate.isYesterday() -> {
                resources.getString(R.string.add_to_yesterday)
            }
            else -> {
                val date = dateFormatter.formatOnLocale(DateFormatter.DateFormat._1_JAN, selectedDate)
                resources.getString(R.string.add_to_date_short, date)
            }
        }
        findViewById<BrandAwareRaisedButton>(R.id.action_button).text = actionButtonLabel
    }

    override fun setListItems(items: MutableList<ListItem>) {
        adapter.setItems(items)
    }

    override fun dismissLoadingDialog() {
        // Does nothing if showAssigningDialog has not run yet, because loadingDialog is still
        // null.
        loadingDialog?.dismiss()
    }

    override fun onItemClicked(item: ActivityListItem) {
        presenter.onActivityClicked(item as WorkoutDetailActivityItem)
    }

    override fun showAssigningDialog() {
        val message = resources.getString(R.string.assigning_workout)
        // The dialog is kept in a field so that dismissLoadingDialog can close it later.
        loadingDialog = dialogFactory.createLoadingDialog(message)
        loadingDialog!!.show()
    }

    override fun enableEditOption() {
        editEnabled = true
        invalidateOptionsMenu()
    }

    /**
     * Every normal finish slides out to the right. finishWithDiaryData and the request 22 result
     * instead call super.finish directly and skip this animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Falls back to the current time when the extra is absent.
     */
    override fun getSelectedDate() = Timestamp.fromMillis(intent.getLongExtra(EXTRA_SELECTED_DATE, System.currentTimeMillis()))

    override fun getElraLorLocalId(): Long {
        // Returns 0 when the extra is absent.
        return intent.getLongExtra(EXTRA_PLAN_DEFINITION_LOCAL_ID, 0)
    }

    override fun finishWithDiaryData(planInstanceLocalId: Long) {
        // The diary result carries the selected date and the given plan instance id, and is
        // returned with RESULT_OK on this activity's own intent.
        val diaryModifiedData = DiaryModifiedActivitiesData(
                timestamp = getSelectedDate(),
                diaryViewType = 6,
                planInstanceLocalId = planInstanceLocalId
        )
        intent.putExtra("extra_diary_modified_data", diaryModifiedData)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun enableDuplicateOption() {
        duplicateEnabled = true
        invalidateOptionsMenu()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Requires the add-users request code, RESULT_OK and a "extra_selected_users" extra. The
        // list is passed to presenter.onUsersSelected only if that callback is set.
        if (requestCode == RESULT_ADD_USERS && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("extra_selected_users")) {
            val selectedUsers = data.getSerializableExtra("extra_selected_users") as List<UserWeight>
            presenter.onUsersSelected?.invoke(selectedUsers)
        }
        if (requestCode == RESULT_WORKOUT_DELETED && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("extra_workout_deleted")) {
            val isWorkoutDeleted = data.getBooleanExtra("extra_workout_deleted", false)
            if (isWorkoutDeleted) {
                // presenter.view is this activity, so this is the overridden finish with its
                // slide-out animation.
                presenter.view.finish()
            }
        }
        // For request code 22 with RESULT_OK and data, the returned data is passed on unchanged as
        // this screen's result, and the activity closes with no transition animation.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data)
            super.finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next line, because presenter is lateinit and reading it
        // earlier throws.
        Injector.getActivityComponent(this).inject(this)
        presenter.view = this
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_workout_details_custom, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit -> {
                // Opens the editor for the presenter's loaded workout and this screen's date. The
                // !! throws if the workout has no local id yet.
                presenter.navigator.openWorkoutEditor(presenter.result.elraLor.localId!!, presenter.view.getSelectedDate())
                return true
            }
            R.id.menu_duplicate -> {
                presenter.onDuplicateButtonClicked()
                return true
            }
            R.id.menu_delete -> {
                presenter.view.showDeleteConfirmation()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Clears the presenter's subscriptions on every pause. onResume calls presenter.onResume
        // again when the screen returns.
        presenter.subscriptions.clear()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Runs after each invalidateOptionsMenu, so the enable methods take effect here.
        menu.findItem(R.id.menu_edit).isVisible = editEnabled
        menu.findItem(R.id.menu_duplicate).isVisible = duplicateEnabled
        menu.findItem(R.id.menu_delete).isVisible = deleteEnabled
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The extras are copied back into the intent before super runs, so getSelectedDate and
     * getElraLorLocalId give the saved values after the activity is recreated.
     */
    override fun onRestoreInstanceState(inState: Bundle) {
        // getLong returns 0 for a key missing from the bundle.
        val selectedDate = inState.getLong(EXTRA_SELECTED_DATE)
        val elraLorLocalId = inState.getLong(EXTRA_PLAN_DEFINITION_LOCAL_ID)
        intent.putExtra(EXTRA_SELECTED_DATE, selectedDate)
        intent.putExtra(EXTRA_PLAN_DEFINITION_LOCAL_ID, elraLorLocalId)
        super.onRestoreInstanceState(inState)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same keys as the intent extras, so onRestoreInstanceState can copy them
        // straight back.
        outState.putLong(EXTRA_SELECTED_DATE, getSelectedDate().getMillis())
        outState.putLong(EXTRA_PLAN_DEFINITION_LOCAL_ID, getElraLorLocalId())
        super.onSaveInstanceState(outState)
    }

    override fun setTitle(title: String) {
        // The same title goes to both the header and the toolbar.
        setHeaderTitle(title)
        setToolbarTitle(title)
    }

    override fun animateFab() {
        findViewById<FloatingActionButton>(R.id.fab_button).show()
    }

    override fun showProIcon() {
        findViewById<ImageView>(R.id.pro_icon).setVisible()
    }

    override fun showAssignedToast(users: Int) {
        // users serves as both the plural quantity and the format argument. For example, 3 users
        // selects the plural form for 3 and inserts 3 into it.
        val message = resources.getQuantityString(R.plurals.workout_assigned_successfully, users, users)
        val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
        toast.show()
    }

    override fun setPlanButtonText() {
        // Replaces whatever label updateActionButtonLabel set with the fixed plan-this-workout
        // string.
        findViewById<BrandAwareRaisedButton>(R.id.action_button).setText(R.string.plan_this_workout)
    }

    override fun enableDeleteOption() {
        deleteEnabled = true
        invalidateOptionsMenu()
    }
}
