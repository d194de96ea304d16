/*
 * Shows one diary day's training: a list of activities, a header with a cover image, play and
 * heart-rate buttons, and buttons to finish the training or open its summary. The screen acts as
 * the passive View of TrainingDetailsPresenter. Taps, checkbox changes, drags, swipes and menu
 * choices are forwarded to the presenter, which calls back into the View methods to change items,
 * header state, dialogs and bottom sheets. What the screen shows (display state, diary item,
 * timestamp) is read from intent extras, and those extras are copied into and back out of saved
 * state. The isReordering and isSelecting flags choose the options menu and drive the header
 * animations.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.appbar.AppBarLayout
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.capitalizeFirst
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.ifTrue
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.navigationBarHeight
import velrato.android.common.extensions.onClick
import velrato.android.common.extensions.onClickThrottled
import velrato.android.common.extensions.showBottomSheet
import velrato.android.common.extensions.subscribeSilently
import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.withSchedulers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.bluetooth.RequestBluetoothEnabledDialog
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback
import velrato.android.common.presentation.widget.recyclerviewdecoration.TrainingDetailsItemDecoration
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.features.zallafen.presentation.deviceconnection.DeviceConnectionBottomSheetFragment
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayLinkedActivitiesListeners
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsAdapter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsListItemDragTouchHelperCallback
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsListItemSwipeTouchHelperCallback
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityDiaryDayItemAnimator
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.TrainingDetailsButtonDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.ActivityDiaryDayBus
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiarySingleActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.widget.confirmationbottomsheet.BottomSheetConfirmationFragment
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_training_details.*
import kotlinx.coroutines.launch

/**
 * The same instance fills every listener role that the view-holder builders, the adapter and the
 * drag callback need, so list events arrive here as direct method calls.
 */
class TrainingDetailsActivity:
    BaseActivity(),
    TrainingDetailsPresenter.View,
    MovableItemTouchHelperCallback.Listener,
    ActivityListItemViewHolderBuilder.OnItemClickedListener,
    TrainingDetailsActivityItemViewHolderBuilder.OnLongClickedListener,
    TrainingDetailsActivityItemViewHolderBuilder.OnThumbnailClickedListener,
    ActivityActionModeViewHolder.OnDragListener,
    TrainingDetailsActivityItemViewHolderBuilder.OnAdvanceStateClickedListener,
    ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener,
    LinkedActivitiesItemViewHolder.OnItemClickedListener,
    CanSelectLinkedActivitiesItemViewHolder.OnCheckBoxChangedListener,
    ActivityDiaryDayLinkedActivitiesListeners.OnThumbnailClickedListener,
    ActivityDiaryDayLinkedActivitiesListeners.OnLongClickedListener,
    TrainingDetailsButtonDelegateAdapter.OnTrainingDetailsButtonClickedListener {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var presenter: TrainingDetailsPresenter

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var primaryDarkColor: PrimaryDarkColor

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * This field is not injected. It is assigned in onCreate, so any View call the presenter makes
     * before that point would find it uninitialised.
     */
    lateinit var adapter: TrainingDetailsAdapter

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var imageLoader: ImageLoader
    /**
     * These two flags pick the menu inflated in onCreateOptionsMenu, and reordering wins if both
     * are set. enterActionMode sets them and restoreHeaderFabs clears both.
     */
    var isReordering = false
    var isSelecting = false
    /**
     * The next two flags are read only in onPrepareOptionsMenu. Their enable/disable setters call
     * invalidateOptionsMenu so a change reaches the toolbar.
     */
    var showSelectMenuItem = false
    var showDeleteMenuItem = false
    /**
     * When true, onCreateOptionsMenu leaves out the training details menu. showNoContent sets it,
     * and the three content-showing states clear it.
     */
    var hasNoContent = false
    /**
     * While false, the app bar offset listener stops rescaling the FABs, so it cannot override the
     * shrink-to-zero animation of action mode. It becomes true again only after the restore
     * animation ends.
     */
    var headerFabsAtOriginalPosition = true
    /**
     * This drag helper is separate from the swipe helper made in onCreate. onStartDrag starts
     * drags on it.
     */
    val itemTouchHelper = ItemTouchHelper(TrainingDetailsListItemDragTouchHelperCallback(this))
    /**
     * Each fragment is created once per activity instance and reused every time its sheet is
     * shown. Its listener or setup is replaced before each show.
     */
    var deviceConnectionFragment = DeviceConnectionBottomSheetFragment()
    var confirmationFragment = BottomSheetConfirmationFragment()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_details)
        // Injection must come before initToolbar, which formats the title with the injected
        // dateFormatter.
        Injector.getActivityComponent(this).inject(this)

        initToolbar()

        // The header ratio depends on the display state from the intent: SINGLE and EXTERNAL get
        // 4:3, and every other state gets 1:1.
        appbar.setRatio(
            when (getState()) {
                TrainingDetailsPresenter.DisplayState.SINGLE, TrainingDetailsPresenter.DisplayState.EXTERNAL -> {
                    DimensionRatio.FOUR_BY_THREE
                }
                else -> {
                    DimensionRatio.ONE_BY_ONE
                }
            }
        )
        // Remembers the scroll amount on the play button and scales the header buttons along with it.
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val scrollAmount = Math.abs(verticalOffset)
            // The absolute offset is stored in the FAB's tag so restoreHeaderFabs can work out the
            // right scale after leaving action mode. For example, a verticalOffset of -380 is
            // stored as 380.
            play_fab.tag = scrollAmount
            if (headerFabsAtOriginalPosition) {
                val scale = calculateFabScale(scrollAmount)
                play_fab.scaleX = scale
                play_fab.scaleY = scale
                heart_rate_fab.scaleX = scale
                heart_rate_fab.scaleY = scale
            }
        })
        // Both scrims are transparent, so collapsing the toolbar never paints a colour over the
        // cover image.
        collapsing_toolbar.setStatusBarScrimColor(ContextCompat.getColor(this, android.R.color.transparent))
        collapsing_toolbar.setContentScrimColor(ContextCompat.getColor(this, android.R.color.transparent))
        // This listener also fires when setSelectAllChecked changes the box in code, not only on
        // user taps.
        select_all_checkbox.setOnCheckedChangeListener { _, isChecked -> presenter.onSelectAllCheckedChanged(isChecked) }
        play_fab.onClickThrottled({ presenter.onPlayButtonClicked() }, 2500)
        swipe_refresh.setOnRefreshListener { presenter.onPullToRefresh() }

        // Keeps the list at least as high as the screen, so the header can collapse with few items.
        lifecycleScope.launch {
            list.minimumHeight = screen_container.height
        }

        // The activity is passed for all four constructor listeners. The advance-state and
        // checkbox listeners are set afterwards on the built object.
        val detailsTItemViewHolderBuilder = TrainingDetailsActivityItemViewHolderBuilder(
            this,
            this,
            this,
            this
        ).also {
            it.onAdvanceStateClickedListener = this
            it.setOnCheckBoxChangedListener(this)
        }
        // The activity fills all five roles of the linked-activities listeners. Its checkbox role
        // is the one typed by the generic parameter.
        val linkedActivitiesListeners = ActivityDiaryDayLinkedActivitiesListeners<CanSelectLinkedActivitiesItemViewHolder.OnCheckBoxChangedListener>(this, this, this, this, this)

        adapter = TrainingDetailsAdapter(detailsTItemViewHolderBuilder, linkedActivitiesListeners, this)

        list.layoutManager = LinearLayoutManager(this)

        list.itemAnimator = ActivityDiaryDayItemAnimator()

        // The decoration gets a 12dp spacing, converted to pixels, and the secondary screen
        // background colour.
        list.addItemDecoration(
            TrainingDetailsItemDecoration(
                dimensionConverter.dpToPx(12f),
                ContextCompat.getColor(this, R.color.bg_screen_secondary)
            )
        )
        // The drag helper is attached before the adapter is set. A second ItemTouchHelper for
        // swipes is attached below, so the list carries two helpers.
        itemTouchHelper.attachToRecyclerView(list)
        list.adapter = adapter

        // A swiped item is passed straight to the presenter. The swipe callback also receives 72dp
        // converted to pixels.
        val swipeListener = { item: ActivityDiaryDayItem -> presenter.onItemSwiped(item) }
        val swipeCallback = TrainingDetailsListItemSwipeTouchHelperCallback(this, dimensionConverter.convertDpToPx(72f), swipeListener)
        val swipeTouchHelper = ItemTouchHelper(swipeCallback)
        swipeTouchHelper.attachToRecyclerView(list)

        // The no-content view's action button is forwarded to the presenter, and its click
        // argument is ignored.
        no_content.setup(
            R.drawable.ic_kettlebell_toned,
            getString(R.string.activitylist_no_activities),
            getString(R.string.activitylist_no_activities_action)
        ) { _ -> presenter.onNoContentActionClicked() }

        // The empty-state icon is drawn as a 48dp square.
        val textViewIconWidth = 48.toPx(this)
        no_content.setIconSize(textViewIconWidth, textViewIconWidth)
        no_content.setCompact()

        // Both buttons are given the very same LayoutParams object, so after this block they share
        // the enlarged bottom margin.
        if (!userDetails.hasLocalCoachClient()) {
            // Add the navigation bar height to the bottom margin of the buttons.
            val linearParams = finish_training_button.layoutParams as FrameLayout.LayoutParams
            linearParams.bottomMargin = linearParams.bottomMargin + navigationBarHeight()
            finish_training_button.layoutParams = linearParams
            training_summary_button.layoutParams = linearParams
        }

        finish_training_button.setOnClickListener {
            presenter.onFinishWorkoutButtonClicked()
        }
        training_summary_button.setOnClickListener {
            presenter.onWorkoutSummaryButtonClicked()
        }

        // The presenter gets its view only after every widget and the adapter exist. Loading
        // itself starts in onResume.
        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // This call loads with true. Later reloads triggered by the bus update event pass false.
        presenter.loadActivities(true)

        // The FAB-state subscription is kept in presenter.subscriptions so onPause disposes of it
        // along with the bus subscription.
        val disposable = presenter.navigationFabInteractor.loadFabState().withSchedulers().subscribeSilently()

        presenter.subscriptions.add(disposable)

        // While the screen is resumed, every update event on ActivityDiaryDayBus reloads the
        // activities.
        presenter.subscriptions.add(presenter.bus.subscribe(ActivityDiaryDayBus.updateEvent) { presenter.loadActivities(false) })

        // The screen view is logged with the display state's technical name as content type. The
        // view mode is the display density's technical name, or an empty string when there is no
        // density.
        presenter.analyticsInteractor.logScreenView(
            AnalyticsScreen.TRAINING_DETAILS,
            AnalyticsParameterBuilder().apply {
                add(AnalyticsParameterEvent.CONTENT_TYPE, presenter.view.getState().technicalName)
                add(AnalyticsParameterEvent.VIEW_MODE, presenter.displayDensityInteractor.getDisplayDensity()?.technicalName.orEmpty())
            }
        )
    }

    override fun onPause() {
        super.onPause()

        // Clearing the subscriptions stops bus-driven reloads while paused. onResume
        // re-subscribes.
        presenter.subscriptions.clear()
        // A dirty-activity sync is scheduled each time the screen leaves the foreground.
        presenter.syncWorkerManager.scheduleSync(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type)
        // Action mode is left with no delay, so the screen never resumes in reorder or select
        // mode.
        presenter.exitActionMode(0L)
        confirmation_view.hide()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The first matching branch wins. With content absent or in the EXTERNAL state, and
        // neither mode active, no menu is inflated at all.
        when {
            isReordering -> menuInflater.inflate(R.menu.menu_done, menu)
            isSelecting -> menuInflater.inflate(R.menu.menu_cancel, menu)
            !hasNoContent && getState() != TrainingDetailsPresenter.DisplayState.EXTERNAL -> menuInflater.inflate(R.menu.menu_training_details, menu)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The safe calls matter because these items exist only when the training details menu was
        // inflated. With the done or cancel menu, the lookups find nothing.
        menu?.findItem(R.id.menu_select_activities)?.isVisible = showSelectMenuItem
        menu?.findItem(R.id.menu_delete_training)?.isVisible = showDeleteMenuItem

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Done and cancel both leave action mode at once. Any reordering was already saved item by
        // item when each item was dropped.
        when (item.itemId) {
            R.id.menu_training_settings -> presenter.onDisplayDensitySettingsClicked()
            R.id.menu_done -> presenter.exitActionMode(0L)
            R.id.menu_cancel -> presenter.exitActionMode(0L)
            R.id.menu_reorder_activities -> presenter.onReorderClicked()
            R.id.menu_select_activities -> presenter.onSelectClicked()
            R.id.menu_delete_training -> presenter.onDeleteWorkoutClicked()
        }

        // Returning false whatever the item lets normal menu handling go on after the presenter is
        // told.
        return false
    }

    override fun setItems(items: List<ListItem>) {
        // The whole list is replaced and fully rebound, with no per-item animation.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun removeItems(list: List<ListItem>) {
        // Each item is looked up by equality in the current list. The index is recomputed after
        // every earlier removal, so shifted positions stay correct and each removal is animated.
        for (item in list) {
            val indexOfItem = adapter.items.indexOf(item)
            adapter.items.removeAt(indexOfItem)
            adapter.notifyItemRemoved(indexOfItem)
        }
    }

    override fun showItemMoved(fromPosition: Int, toPosition: Int) {
        // Only the adapter is notified here. The item list itself is left untouched by this
        // method.
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun refreshItems() {
        adapter.refresh()
    }

    override fun showConfirmation(confirmationText: String) {
        confirmation_view.setTitle(confirmationText)
        confirmation_view.show()
    }

    override fun setTrainingTitle(title: String) {
        training_title.text = title
    }

    override fun setDuration(durationMinutes: Int) {
        // The minutes value picks the plural form and also fills the format argument.
        duration_text.text = resources.getQuantityString(R.plurals.duration_minutes, durationMinutes, durationMinutes)
    }

    override fun setCalories(calories: Int) {
        // For example, 250 gives "250" followed by a space and the kcal string.
        calories_text.text = calories.toString().plus(" ").plus(resources.getString(R.string.kcal))
    }

    override fun setActivitiesDone(totalActivities: Int, doneActivities: Int) {
        // If 3 of 8 are done, "3/8" is inserted into the string. Any done count at or above the
        // total, including 0 of 0, shows the all-done text.
        val doneText = if (doneActivities >= totalActivities) {
            resources.getString(R.string.all_activities_done)
        } else {
            resources.getString(R.string.training_details_activities_done, "" + doneActivities + "/" + totalActivities)
        }

        val statusLabelWidget = activity_list_header_done_label
        // The label is always styled as positive with a check icon, whatever the count.
        statusLabelWidget.setStatusColor(StatusLabelWidget.StatusColor.POSITIVE)
        statusLabelWidget.setLabel(doneText)
        statusLabelWidget.iconResId = R.drawable.ic_check
        statusLabelWidget.display()
    }

    /**
     * This method takes the done count first, while setActivitiesDone takes the total first.
     */
    override fun showActivitiesDoneOnFinishButton(doneActivities: Int, totalActivities: Int) {
        val subtitle = resources.getString(R.string.training_details_activities_done, "" + doneActivities + "/" + totalActivities)
        finish_training_button.setSubtitle(subtitle)
    }

    override fun showSomeActivitiesDoneConfirmation(totalActivities: Int, doneActivities: Int) {
        // Both buttons report to the presenter first and then close the sheet.
        val listener = object : BottomSheetConfirmationFragment.Listener {
            override fun onPrimaryClicked() {
                presenter.onSomeActivitiesDonePrimaryClicked()
                confirmationFragment.dismiss()
            }

            override fun onSecondaryClicked() {
                presenter.onSomeActivitiesDoneSecondaryClicked()
                confirmationFragment.dismiss()
            }
        }

        // The percentage is truncated and kept at least 1. For example, 2 of 7 gives 28.57, which
        // becomes 28, and 0 of 5 gives 0, which is raised to 1.
        val percentage = Math.max(
            1,
            ((doneActivities.toFloat() / totalActivities) * 100).toInt()
        )

        confirmationFragment.setup(
            resources.getString(R.string.confirmation_done_working_out),
            resources.getString(R.string.confirmation_subtitle_some_activities_done),
            resources.getString(R.string.end_training_at_x, percentage),
            resources.getString(R.string.mark_everything_done),
            listener
        )
        confirmationFragment.showBottomSheet(screen_container)
    }

    override fun showNoActivitiesDoneConfirmation() {
        // Only the primary button reports to the presenter. The secondary button just closes the
        // sheet.
        val listener = object : BottomSheetConfirmationFragment.Listener {
            override fun onPrimaryClicked() {
                presenter.onNoActivitiesDonePrimaryClicked()
                confirmationFragment.dismiss()
            }

            override fun onSecondaryClicked() {
                confirmationFragment.dismiss()
            }
        }

        confirmationFragment.setup(
            resources.getString(R.string.confirmation_done_working_out),
            getString(R.string.confirmation_subtitle_no_activities_done),
            resources.getString(R.string.mark_everything_done),
            resources.getString(R.string.mark_manually),
            listener
        )

        confirmationFragment.showBottomSheet(screen_container)
    }

    override fun onScanQrCodeClicked() {
        presenter.onScanQrCodeClicked()
    }

    override fun onAddActivityClicked() {
        // This goes through presenter.view, which is this activity, so it lands in
        // openActivityBrowser below.
        presenter.view.openActivityBrowser()
    }

    override fun finish() {
        // Every call to finish() is routed to the presenter instead of closing the screen. The
        // activity actually closes only through finishWithAnimation.
        presenter.onFinish()
    }

    override fun finishWithAnimation() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun finishWithResultOk() {
        // The result carries this screen's own intent, including extras rewritten by
        // setActivityPlayerScreenshot.
        setResult(Activity.RESULT_OK, intent)
        finishWithAnimation()
    }

    fun getDiarySingleActivitiesItem(): DiarySingleActivitiesItem? {
        // The safe cast yields null when the extra is missing or holds another type.
        return intent.getSerializableExtra("extra_diary_single_activities_item") as? DiarySingleActivitiesItem
    }

    override fun getDiaryWorkoutItem(): DiaryWorkoutItem? {
        return intent.getSerializableExtra("extra_diary_workout_item") as? DiaryWorkoutItem
    }

    override fun getActivityPlayerScreenshot(): String? {
        // The workout item's screenshot is preferred. The single-activities item is used only when
        // the workout item is missing or its screenshot is null.
        return getDiaryWorkoutItem()?.activityPlayerScreenshot ?: getDiarySingleActivitiesItem()?.activityPlayerScreenshot
    }

    override fun getState(): TrainingDetailsPresenter.DisplayState {
        // This is a plain cast with no fallback. onCreate, the menu and several title methods
        // depend on this extra.
        return intent.getSerializableExtra("extra_display_state") as TrainingDetailsPresenter.DisplayState
    }

    override fun getExternalActivitiesTitle(amount: Int): String {
        // The amount only picks the plural form and is not passed as a format argument.
        return resources.getQuantityString(R.plurals.external_activities, amount)
    }

    override fun showMessageDialog(messageResId: Int) {
        dialogFactory.createInfoDialog(messageResId).show()
    }

    fun getEditableDataResult(
        data: Intent?,
        resultCode: Int
    ): ActivityEditableData? {
        // The method returns editable data only when an intent came back, the result is RESULT_OK
        // and the extra really is ActivityEditableData. In every other case it returns null.
        var editableData: ActivityEditableData? = null

        if (data != null) {
            if (Activity.RESULT_OK == resultCode) {
                val dataSerializable = data.getSerializableExtra("extra_editable_data")
                if (dataSerializable is ActivityEditableData) {
                    editableData = dataSerializable
                }
            }
        }

        return editableData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results of request 32 that carry editable data are added as a new activity.
        if (requestCode == 32) {
            val modifiedEditableData = getEditableDataResult(data, resultCode)
            if (modifiedEditableData != null) {
                presenter.addActivity(modifiedEditableData)
            }
        } else if (requestCode == 29) {
            // Request 29 is the code openActivityEditor uses, so edited data from the editor comes
            // back here as a modification.
            val modifiedEditableData = getEditableDataResult(data, resultCode)
            if (modifiedEditableData != null) {
                presenter.onModifyActivity(modifiedEditableData)
            }
        } else if (requestCode == 5) {
            // Here the presenter gets the raw request code, result code and data, including
            // cancelled results.
            presenter.handleQrScannerResult(requestCode, resultCode, data)
        } else if (requestCode == 31) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK with data is handled. If an analytics event came with the
                    // browser result, it is logged before the result is applied.
                    val result = data.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult
                    result.addActionEvent?.let {
                        analyticsInteractor.logEvent(it.event, it.parameters)
                    }
                    // A single-activity result is expected to carry editableData, and a
                    // multi-select result a selection. Any other type is ignored.
                    when (result.type) {
                        ActivityBrowserResult.Type.SINGLE_ACTIVITY -> {
                            val editableData = result.editableData!!
                            presenter.addActivity(editableData)
                        }
                        ActivityBrowserResult.Type.MULTI_SELECT -> {
                            val selection = result.selection!!
                            // The same selection goes either to the plan instance or to the day's
                            // single activities, depending on the presenter.
                            if (presenter.isPlanInstance()) {
                                presenter.addActivitiesToPlanInstance(selection)
                            } else {
                                presenter.addActivitiesToSingleActivities(selection)
                            }
                        }
                        else -> {}
                    }
                }
            }
        } else if (requestCode == 37) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // The player's flow config is passed on only for RESULT_OK with data.
                    val flowConfig = data.getSerializableExtra("extra_activity_player_flow_config") as ActivityPlayerActivity.ActivityPlayerFlowConfig
                    presenter.onClosedFromActivityPlayer(flowConfig)
                }
            }
        } else {
            // Unknown request codes fall through to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Saved extras are copied into the intent before super, so later getState, getTimestamp
        // and item reads see the values saved with the state, including a rewritten screenshot.
        intent.putExtras(savedInstanceState)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // All current intent extras are saved, so changes made with putExtra during the session
        // survive recreation of the activity.
        outState.putAll(intent.extras)

        super.onSaveInstanceState(outState)
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.let {
            // Start and target are both set to the start position, and the move counts as valid. A
            // drop without any move then saves the unchanged order.
            itemTouchHelper.startDrag(it)

            presenter.dragFromPosition = it.adapterPosition
            presenter.dragToPosition = presenter.dragFromPosition
            presenter.isValidMove = true
        }
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // Each step records the newest target, and validity follows the latest moveItem result, so
        // only the last step decides what happens on drop.
        presenter.dragToPosition = toPosition
        presenter.isValidMove = presenter.moveItem(fromPosition, toPosition)
    }

    override fun onItemDropped() {
        // On an invalid move, the item is moved back from the last target to where the drag began.
        // For example, a drag from 2 that ends invalid at 5 calls moveItem(5, 2). A valid move is
        // saved instead.
        if (!presenter.isValidMove) {
            presenter.moveItem(presenter.dragToPosition, presenter.dragFromPosition)
        } else {
            presenter.saveNewOrder()
        }
    }

    override fun showConnectHeartRateDeviceButton() {
        (heart_rate_fab as ImageButton).imageTintList = ColorStateList.valueOf(accentColor.getColor())

        heart_rate_fab.onClick {
            presenter.connectToHeartRateDevice()
        }

        heart_rate_fab.show()
    }

    override fun showDeviceConnectionBottomSheet() {
        // The listener is replaced on every call. The sheet is shown in the content container
        // rather than in screen_container.
        deviceConnectionFragment.listener = object : DeviceConnectionBottomSheetFragment.Listener {
            override fun onConnectClicked() {
                presenter.connectToHeartRateDeviceWithTimeout()
            }

            override fun onShopClicked() {
                presenter.openZallaFenShop()
            }
        }

        deviceConnectionFragment.showBottomSheet(findViewById<FrameLayout>(R.id.content))
    }

    override fun showBluetoothDisabledDialog() {
        RequestBluetoothEnabledDialog(this).show()
    }

    override fun showDeviceConnectedHeaderState(bpm: Int) {
        // Once connected, a tap on the box asks the presenter to record heart rate.
        heart_rate_box.showConnectedState {
            presenter.onRecordHeartRateClicked()
        }
        heart_rate_box.setHeartRate(bpm)
    }

    override fun showCancelButton() {
        displayCancel(toolbar, true)
    }

    override fun showNoContent() {
        // The list container, both FABs and the done label are hidden. The flag plus the menu
        // refresh then drop the training details menu.
        swipe_refresh.gone()
        play_fab.gone()
        heart_rate_fab.gone()
        activity_list_header_done_label.gone()
        no_content.visibility = View.VISIBLE
        hasNoContent = true
        invalidateOptionsMenu()
    }

    override fun enterActionMode(
        actionMode: ActivityDiaryDayItem.ActionMode
    ) {
        // Freezing the offset scaling here keeps the app bar listener from fighting the shrink
        // animation below.
        headerFabsAtOriginalPosition = false
        swipe_refresh.isEnabled = false
        // Up navigation is hidden while in action mode, so the done or cancel menu item is the way
        // out.
        supportActionBar?.let {
            it.setHomeButtonEnabled(false)
            it.setDisplayHomeAsUpEnabled(false)
            it.setDisplayShowHomeEnabled(false)
        }
        activity_list_header_done_label.gone()
        finish_training_button.gone()
        training_summary_button.gone()
        heart_rate_box.disable()

        when (actionMode) {
            ActivityDiaryDayItem.ActionMode.REORDER -> {
                isReordering = true
            }
            ActivityDiaryDayItem.ActionMode.SELECT -> {
                animateSelectHeader(true)
                isSelecting = true
                // In SELECT mode the bottom menu starts below its own height and slides up over
                // 200ms. The end listener pins it at 0.
                var bottomMenuHeight = bottom_menu.height.toFloat()

                // Fallback for when the bottom menu has not been measured yet.
                if (bottomMenuHeight == 0f) {
                    // With no measured height, the start offset is the navigation bar height plus
                    // 72dp in pixels.
                    bottomMenuHeight = navigationBarHeight().toFloat() + dimensionConverter.convertDpToPx(72f)
                }

                bottom_menu.translationY = bottomMenuHeight
                bottom_menu.visible()
                bottom_menu.animate()
                    .translationY(0f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            bottom_menu.translationY = 0f
                        }
                    })
                    .setDuration(200L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
            else -> {
            }
        }

        invalidateOptionsMenu()

        // The FABs shrink to 0 with no callback, so headerFabsAtOriginalPosition stays false until
        // the restore animation ends.
        animateHeaderFabs(0f, null)

        // The adapter gets the first and last visible positions, partly visible rows included,
        // together with the new mode.
        val linearLayoutManager = list.layoutManager as LinearLayoutManager
        val fullyVisibleFirstPos = linearLayoutManager.findFirstVisibleItemPosition()
        val fullyVisibleLastPos = linearLayoutManager.findLastVisibleItemPosition()
        adapter.setActionMode(actionMode, fullyVisibleFirstPos, fullyVisibleLastPos)
    }

    override fun exitActionMode(delayMillis: Long) {
        // A positive delay posts the restore on the list's message queue. Zero, as used by onPause
        // and the done and cancel menu items, restores at once.
        if (delayMillis > 0L) {
            list.postDelayed({ restoreHeaderFabs() }, delayMillis)
        } else {
            restoreHeaderFabs()
        }
    }

    fun restoreHeaderFabs() {
        // Both mode flags are cleared before the menu refresh, so the training details menu is
        // inflated again.
        isReordering = false
        isSelecting = false
        swipe_refresh.isEnabled = true
        invalidateOptionsMenu()
        animateSelectHeader(false)

        // The tag holds the latest app bar offset. Before any offset event the tag is null, and
        // the flag is set straight away with no animation.
        val scrollAmountFromFab = play_fab.tag as? Int
        if (scrollAmountFromFab != null) {
            val scale = calculateFabScale(scrollAmountFromFab)
            // The flag turns true only when the FABs reach the scale for the current scroll
            // position. Until then, offset changes do not move the FABs.
            animateHeaderFabs(scale) {
                headerFabsAtOriginalPosition = true
            }
        } else {
            headerFabsAtOriginalPosition = true
        }

        // The bottom menu slides down by its height over 200ms and is set to gone only when the
        // animation ends.
        bottom_menu.animate()
            .translationY(bottom_menu.height.toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    bottom_menu.gone()
                }
            })
            .setDuration(200L)
            .setInterpolator(AccelerateInterpolator())
            .start()
        heart_rate_box.enable()

        val linearLayoutManager = list.layoutManager as LinearLayoutManager
        val fullyVisibleFirstPos = linearLayoutManager.findFirstVisibleItemPosition()
        val fullyVisibleLastPos = linearLayoutManager.findLastVisibleItemPosition()
        // Mirrors enterActionMode: the adapter returns to DEFAULT using the visible range.
        adapter.setActionMode(ActivityDiaryDayItem.ActionMode.DEFAULT, fullyVisibleFirstPos, fullyVisibleLastPos)
    }

    override fun hideRefreshIndicator() {
        swipe_refresh.isRefreshing = false
    }

    override fun showUnableToDeleteActivitiesDialog() {
        dialogFactory.createMessageDialog(
            R.string.dialog_unable_to_delete_activities_title,
            R.string.dialog_unable_to_delete_activities_message
        ).show()
    }

    override fun enableSelectOption() {
        // The four option toggles set their flag and refresh the menu. onPrepareOptionsMenu then
        // applies the flag.
        showSelectMenuItem = true
        invalidateOptionsMenu()
    }

    override fun checkSelectAll() {
        setSelectAllChecked(true)
    }

    override fun uncheckSelectAll() {
        setSelectAllChecked(false)
    }

    fun setSelectAllChecked(checked: Boolean) {
        // The change is posted with a 100ms delay. If the state really changes, the listener set
        // in onCreate reports it back through presenter.onSelectAllCheckedChanged.
        select_all_checkbox.postDelayed({
            select_all_checkbox.isChecked = checked
        }, 100L)
    }

    override fun disableSelectOption() {
        showSelectMenuItem = false
        invalidateOptionsMenu()
    }

    override fun enableDeleteOption() {
        showDeleteMenuItem = true
        invalidateOptionsMenu()
    }

    override fun disableDeleteOption() {
        showDeleteMenuItem = false
        invalidateOptionsMenu()
    }

    override fun onListDrawn() {
        // Posting runs the presenter callback after the current message, for example after the
        // pending layout pass.
        list.post {
            presenter.onListReady()
        }
    }

    override fun onListUpdateCompleted() {
        // The actual size is not necessarily immediately available, so wait on posting.
        list.post {
            presenter.onListUpdateCompleted()
        }
    }

    override fun onListUpdated() {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts to it.
        runOnUiThread {
            presenter.onListUpdated()
        }
    }

    override fun selectAllOnUiThread() {
        runOnUiThread {
            presenter.selectAll()
        }
    }

    override fun showActivitiesWithPlayButton() {
        // Of the three content states, only this one shows the play FAB, and it leaves the
        // heart-rate FAB and done label as they were.
        swipe_refresh.visible()
        play_fab.show()
        no_content.gone()
        hasNoContent = false
        invalidateOptionsMenu()
    }

    override fun showDoneState() {
        swipe_refresh.visible()
        // The done state hides both FABs and shows the done label.
        play_fab.gone()
        heart_rate_fab.gone()
        activity_list_header_done_label.display()
        no_content.gone()
        hasNoContent = false
        invalidateOptionsMenu()
    }

    override fun showActivities() {
        // The plain state hides both FABs and the done label.
        swipe_refresh.visible()
        play_fab.gone()
        heart_rate_fab.gone()
        activity_list_header_done_label.gone()
        no_content.gone()
        hasNoContent = false
        invalidateOptionsMenu()
    }

    override fun showHeartRateDeviceConnecting(@StringRes categoryName: Int) {
        // The select header and heart-rate FAB give way to the heart-rate box, whose maximum is
        // set to 175.
        list_header_select.gone()
        heart_rate_fab.gone()
        heart_rate_box.visible()
        heart_rate_box.setMaxHeartRate(175)
        list_header_heart_rate_button_bottom_spacer.visible()

        heart_rate_box.let {
            // The box's inner views are rebuilt only when its loader is not yet visible, so
            // repeated calls during one connection attempt leave it alone.
            if (it.findViewById<BrandAwareLoader>(R.id.heart_rate_connection_loader).visibility != View.VISIBLE) {
                it.findViewById<AppCompatImageView>(R.id.heart_rate_icon).gone()
                it.findViewById<AppCompatTextView>(R.id.heart_rate_text_value).gone()
                it.findViewById<BrandAwareRoundedButton>(R.id.heart_rate_record_button).gone()
                it.findViewById<ConstraintLayout>(R.id.heart_rate_indicators).gone()
                it.findViewById<ConstraintLayout>(R.id.card_content).background = ContextCompat.getDrawable(it.context, R.drawable.heart_rate_box_outlined)
                it.findViewById<BrandAwareLoader>(R.id.heart_rate_connection_loader).visible()
                it.findViewById<TextView>(R.id.heart_rate_device_name).visible()
                it.findViewById<TextView>(R.id.heart_rate_device_name).text = it.context.getString(categoryName)

                // The icon is sized to 24dp square in pixels, and the value text uses the
                // text_title dimension in pixels.
                val iconLayoutParams = it.findViewById<AppCompatImageView>(R.id.heart_rate_icon).layoutParams
                iconLayoutParams.height = 24.dpToPx(it.context)
                iconLayoutParams.width = 24.dpToPx(it.context)
                it.findViewById<AppCompatImageView>(R.id.heart_rate_icon).layoutParams = iconLayoutParams
                it.findViewById<AppCompatTextView>(R.id.heart_rate_text_value).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    it.context.resources.getDimensionPixelSize(R.dimen.text_title).toFloat()
                )

                it.visible()
            }
        }
    }

    override fun showHeartRateRecordingHeaderState(beatsPerMinute: Int) {
        heart_rate_box.showRecordingState()
        heart_rate_box.setHeartRate(beatsPerMinute)
        // The click handler is replaced, so while recording a tap on the box stops recording.
        heart_rate_box.onClick {
            presenter.stopHeartRateRecording()
        }
    }

    override fun hideTrainingSummaryButton() {
        training_summary_button.gone()
    }

    override fun showTrainingSummaryButton() {
        training_summary_button.visible()
    }

    override fun showFinishTrainingButton() {
        finish_training_button.visible()
    }

    override fun hideFinishTrainingButton() {
        finish_training_button.gone()
    }

    override fun setTrainingDescription(description: String) {
        training_description.text = description
        training_description.visible()
    }

    override fun setPlanDayName(planDayName: String) {
        plan_day_name.text = planDayName
        plan_day_name.visible()
    }

    override fun initToolbar() {
        // The title is today, yesterday or tomorrow when the timestamp matches. Otherwise it is
        // the date in the _1_JAN format.
        toolbar.title = getTimestamp().let {
            when {
                it.isToday() -> resources.getString(R.string.today)
                it.isYesterday() -> resources.getString(R.string.yesterday)
                it.isTomorrow() -> resources.getString(R.string.tomorrow)
                else -> dateFormatter.format(DateFormatter.DateFormat._1_JAN, it)
            }
        }

        // A top margin equal to the status bar height keeps the toolbar below the transparent
        // status bar that onResume sets.
        toolbar.layoutParams = (toolbar.layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = getStatusBarHeight()
        }

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
    }

    override fun getSingleActivitiesTitle(): String {
        // The result is the timestamp formatted with _THURSDAY, first letter capitalised, then a
        // space and the activities string lowercased in the default locale.
        return dateFormatter.format(DateFormatter.DateFormat._THURSDAY, getTimestamp()).capitalizeFirst() +
            " " + resources.getString(R.string.activities).lowercase(Locale.getDefault())
    }

    override fun getPlanDayTitle(): String {
        val item = getDiaryWorkoutItem()
        // Only the PLAN state with a workout item gets a title. An index of 0 named "Legs" gives
        // "Day 1: Legs", a null or empty name gives just "Day 1", and anything else returns an
        // empty string.
        if (item != null && getState() == TrainingDetailsPresenter.DisplayState.PLAN) {
            var title = resources.getString(R.string.day).capitalizeFirst() + " " + (item.planDayIndex + 1)
            if (!item.planDayName.isNullOrEmpty()) {
                title = title + ": " + item.planDayName
            }
            return title
        }
        return ""
    }

    /**
     * The FABs stay at full size until 90% of the scroll range, then shrink linearly to 0. With a
     * range of 400 the threshold is 360: a scroll of 200 gives 1, 380 gives 1 - 20/40 = 0.5, and
     * 400 gives 0. With a range of 0, a scroll of 0 gives 1.
     */
    fun calculateFabScale(scrollAmount: Int): Float {
        val scrollPercentage = .9f
        val scrollAmountInitiateScaleDown = scrollPercentage * appbar.totalScrollRange
        var scale = 1f
        if (scrollAmount > scrollAmountInitiateScaleDown) {
            scale = Math.max(0f, 1f - (scrollAmount - scrollAmountInitiateScaleDown) / (appbar.totalScrollRange - scrollAmountInitiateScaleDown))
        }

        return scale
    }

    fun animateHeaderFabs(scale: Float, callback: (() -> Unit)?) {
        // Only the play FAB's animation carries the callback, so the callback runs once, at the
        // end of that animation.
        play_fab.animate()
            .scaleY(scale)
            .scaleX(scale)
            .setDuration(200L)
            .setInterpolator(LinearInterpolator())
            .setStartDelay(0L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    callback?.invoke()
                }
            })
            .start()

        // The heart-rate FAB is animated only when visible. Hidden, it keeps its old scale.
        if (heart_rate_fab.visibility == View.VISIBLE) {
            heart_rate_fab.animate()
                .scaleY(scale)
                .scaleX(scale)
                .setDuration(200L)
                .setInterpolator(LinearInterpolator())
                .setStartDelay(0L)
                .start()
        }
    }

    fun animateSelectHeader(show: Boolean) {
        // Hiding the header also unchecks select-all, after that method's 100ms delay.
        if (!show) {
            setSelectAllChecked(false)
        }

        // The visibility falls back to GONE when ifTrue gives null for a false value.
        val targetVisibility = show.ifTrue(View.VISIBLE) ?: View.GONE

        // The constraint set is cloned from the current layout, only the action container's
        // visibility is changed, and it is applied inside a 200ms transition so the change
        // animates.
        val constraintSet = ConstraintSet()
        constraintSet.clone(list_header_select)
        constraintSet.setVisibility(R.id.select_all_action_container, targetVisibility)

        val autoTransition = AutoTransition()
        autoTransition.setOrdering(TransitionSet.ORDERING_TOGETHER)
        autoTransition.duration = 200
        TransitionManager.beginDelayedTransition(list_header_select, autoTransition)

        constraintSet.applyTo(list_header_select)

        // The label turns invisible rather than gone, so it keeps its space in the layout.
        if (show) {
            select_all_label.visible()
        } else {
            select_all_label.invisible()
        }
    }

    override fun onItemClicked(item: ActivityListItem) {
        val dayItem = item as ActivityDiaryDayItem
        // In select mode a tap toggles selection. Deselecting goes straight to the interactor and
        // then notifies the presenter, while selecting goes through presenter.selectItem. Outside
        // select mode the tap opens the activity.
        if (presenter.isInSelectMode()) {
            if (dayItem.isSelected) {
                presenter.itemInteractor
                    .selection
                    .deselect(dayItem)

                presenter.onSelectionChanged()
            } else {
                presenter.selectItem(dayItem)
            }
        } else {
            presenter.openActivity(dayItem, false)
        }
    }

    override fun onCheckBoxChanged(item: ActivityListItem, isChecked: Boolean) {
        val dayItem = item as ActivityDiaryDayItem
        // The checkbox uses the same select and deselect paths as a tap in select mode.
        if (isChecked) {
            presenter.selectItem(dayItem)
        } else {
            presenter.itemInteractor
                .selection
                .deselect(dayItem)

            presenter.onSelectionChanged()
        }
    }

    override fun onThumbnailClicked(item: ActivityDiaryDayItem) {
        presenter.onThumbnailClicked(item)
    }

    override fun onLongClicked(item: ActivityDiaryDayItem) {
        // The item is selected before select mode starts, so the adapter switches mode with that
        // item already chosen.
        presenter.selectItem(item)

        presenter.view.enterActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
    }

    override fun onLinkedActivitiesLongClicked(item: LinkedActivitiesListItem) {
        val dayItem = item as LinkedActivitiesDiaryDayListItem

        // A long press selects the whole linked group and then enters select mode, like
        // onLongClicked.
        presenter.setLinkedActivitiesSelected(dayItem, true)

        presenter.view.enterActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
    }

    override fun onLinkedActivityClicked(item: LinkedActivitiesListItem, position: Int) {
        val dayItem = item as LinkedActivitiesDiaryDayListItem

        // In select mode the tap toggles the whole group. Otherwise it opens the one activity at
        // the tapped position within the group.
        if (presenter.isInSelectMode()) {
            presenter.setLinkedActivitiesSelected(dayItem, !dayItem.isSelected)
        } else {
            presenter.openActivity(dayItem.activities[position], false)
        }
    }

    override fun onLinkedActivitiesCheckedChanged(item: LinkedActivitiesListItem, isChecked: Boolean) {
        val dayItem = item as LinkedActivitiesDiaryDayListItem

        presenter.setLinkedActivitiesSelected(dayItem, isChecked)
    }

    override fun onAddSetClicked(item: ActivityDiaryDayItem) {
        presenter.onAddSetClicked(item)
    }

    override fun openActivityEditor(
        selectedInputFieldType: ActivityEditorPresenter.InputFieldType,
        selectedSetIndex: Int,
        data: ActivityEditableData
    ) {
        // Request code 29 makes the result return to the modify branch of onActivityResult.
        val intent = ActivityEditorActivity.createIntent(this, selectedInputFieldType, selectedSetIndex, data)
        startActivityForResult(intent, 29)
    }

    override fun getBottomMenu(): BottomMenu {
        return bottom_menu
    }

    override fun showCoverGradient() {
        // The cover becomes a left-to-right gradient from the primary dark colour to the primary
        // colour, with no overlay.
        val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(primaryDarkColor.getColor(), primaryColor.getColor()))
        cover_image.setImageDrawable(gradient)
    }

    override fun showCoverImage(imageId: String) {
        // The thumbnail loads at the WORKOUT_THUMB_800_380 quality path, centre-cropped, with a
        // fallback drawable on error. The overlay is shown only for real images.
        imageLoader.loadThumbnail(imageId, ImageQualityPath.WORKOUT_THUMB_800_380).apply {
            errorResource(R.drawable.workout_fallback_image)
            centerCrop()
        }.intoView(cover_image)

        picture_overlay.visible()
    }

    override fun onLinkedActivitiesThumbnailClicked(item: LinkedActivitiesListItem, isChecked: Boolean) {
        val dayItem = item as LinkedActivitiesDiaryDayListItem

        // The tap marks the whole linked group done or not done, tagged with the "thumb" source.
        presenter.markLinkedActivitiesDone(dayItem, isChecked, "thumb")
    }

    override fun showDeleteTrainingOptions(optionList: List<Int>) {
        val strings = ArrayList<String>()
        // The strings keep the order of optionList, so the position passed to the presenter
        // indexes into that same list.
        for (i in optionList) {
            strings.add(resources.getString(i))
        }
        dialogFactory.createListDialog(
            strings,
            { position: Int -> presenter.onDeleteTrainingOptionSelected(position) },
            resources.getString(R.string.delete_workout_plan)
        ).show()
    }

    override fun showDeleteConfirmationDialog(confirmationResId: Int) {
        // The dialog has no title. Only OK reaches the presenter, and cancel just dismisses.
        val confirmationDialog = dialogFactory.createMessageDialog(null, confirmationResId, R.string.dialog_button_ok)
        confirmationDialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                presenter.onConfirmDeleteOkClicked()
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }
        confirmationDialog.show()
    }

    override fun showAlsoAddToFutureDaysDialog(amountOfActivities: Int) {
        // The activity count only picks the plural form of the prompt. The buttons read yes and
        // no.
        val dialog = dialogFactory.createPromptDialog(
            resources.getQuantityString(
                R.plurals.dialog_also_plan_activity_future_day,
                amountOfActivities
            )
        )
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                presenter.onAlsoAddToFutureDialogOkClicked()
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }
        dialog.cancelButtonText = resources.getString(R.string.no)
        dialog.okButtonText = resources.getString(R.string.yes)

        dialog.show()
    }

    override fun showStopWorkoutConfirmationDialog() {
        val dialog = dialogFactory.createConfirmationDialog(R.string.stop_workout_confirmation_title, R.string.stop_workout_confirmation_description, R.string.yes, R.string.no)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialogInterface: Dialog?) {
                presenter.onStopWorkoutConfirmationOkClicked()
                dialogInterface?.dismiss()
            }

            override fun onCancelClicked(dialogInterface: Dialog?) {
                // Cancel calls cancel() rather than dismiss(), so any cancel listener on the
                // dialog also runs.
                dialogInterface?.cancel()
            }
        }

        dialog.show()
    }

    override fun showAlsoDeleteFromFutureDaysDialog(removedActivitiesNames: List<String>) {
        // The plural gets the first name and the count of the others. For example, three names
        // starting with "Squat" give quantity 3 with "Squat" and 2.
        var messageDescription = resources.getQuantityString(
            R.plurals.dialog_also_delete_activity_future_day,
            removedActivitiesNames.size,
            removedActivitiesNames[0],
            removedActivitiesNames.size - 1
        )

        // For exactly two names, a dedicated string naming both replaces the plural text.
        if (removedActivitiesNames.size == 2) {
            messageDescription = resources.getString(
                R.string.dialog_also_delete_two_activities_future_day,
                removedActivitiesNames[0],
                removedActivitiesNames[1]
            )
        }

        val dialog = dialogFactory.createPromptDialog(messageDescription)
        dialog.cancelButtonText = resources.getString(R.string.no)
        dialog.okButtonText = resources.getString(R.string.yes)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                presenter.onDeleteFromFutureDayOkClicked()
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }
        dialog.show()
    }

    override fun showDatePickerDialog(onDateConfirmedCallback: (Timestamp) -> Unit) {
        // The calendar opens on this screen's timestamp, and the confirmed date is passed to the
        // callback.
        val monthCalendarBottomSheetFragment = MonthCalendarBottomSheetFragment.newInstance(getTimestamp()) { date: Timestamp -> onDateConfirmedCallback(date) }
        monthCalendarBottomSheetFragment.showBottomSheet(screen_container)
    }

    override fun setActivityPlayerScreenshot(activityPlayerScreenshot: String?) {
        // Each item present in the extras is replaced by a copy holding the new screenshot. Later
        // reads, saved state and the result intent of finishWithResultOk then carry the new value.
        val origin = getDiarySingleActivitiesItem()
        origin?.let {
            intent.putExtra(
                "extra_diary_single_activities_item",
                it.copy(activityPlayerScreenshot = activityPlayerScreenshot)
            )
        }

        val originWorkout = getDiaryWorkoutItem()
        originWorkout?.let {
            intent.putExtra(
                "extra_diary_workout_item",
                it.copy(activityPlayerScreenshot = activityPlayerScreenshot)
            )
        }
    }

    override fun openTrainingSummary(
        sessionGuid: String,
        imageId: String,
        skipAnimation: Boolean,
        eventSource: AnalyticsScreen
    ) {
        // The navigator's activity is the intent context, and the start goes through the navigator
        // with a push-from-right transition.
        val activity = navigator.activity
        val intent = Intent(activity, TrainingSummaryActivity::class.java)
        intent.putExtra("extra_session_guid", sessionGuid)
        intent.putExtra("extra_image_id", imageId)
        intent.putExtra("extra_skip_animation", skipAnimation)
        intent.putExtra("extra_source_screen", eventSource)
        navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    override fun openActivityBrowser() {
        // The browser gets a flow config that sets only this screen's date.
        navigator.openActivityBrowser(ActivityFlowConfig.Builder().date(getTimestamp()).build(), null)
    }

    override fun getPlanInstanceIds(): Pair<Long, Long> {
        // Without a workout item, both plan instance ids are 0.
        return getDiaryWorkoutItem()?.let {
            Pair.create(it.planInstanceLocalId, it.planInstanceRemoteId)
        } ?: Pair.create(0L, 0L)
    }

    override fun getPlanDayIndex(): Int {
        // Without a workout item, the plan day index is 0.
        return getDiaryWorkoutItem()?.planDayIndex ?: 0
    }

    override fun getTimestamp(): Timestamp {
        // Without a timestamp extra, each call returns a fresh Timestamp.now(), so two calls can
        // give different values.
        return (intent.getSerializableExtra("extra_timestamp") as Timestamp?) ?: Timestamp.now()
    }

    override fun onSetClicked(item: ActivityDiaryDayItem, setPosition: Int) {
        // Set taps open the editor at the tapped set index. The single-value fields below always
        // use index 0.
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.SET, setPosition, item.editableData)
    }

    override fun onSetRestClicked(item: ActivityDiaryDayItem, setPosition: Int) {
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.REST, setPosition, item.editableData)
    }

    override fun onRestClicked(item: ActivityDiaryDayItem) {
        // Both rest entry points use the REST field. Only the per-set one passes a real set index.
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.REST, 0, item.editableData)
    }

    override fun onDurationClicked(item: ActivityDiaryDayItem) {
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.DURATION, 0, item.editableData)
    }

    override fun onSpeedClicked(item: ActivityDiaryDayItem) {
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.SPEED, 0, item.editableData)
    }

    override fun onDistanceClicked(item: ActivityDiaryDayItem) {
        presenter.openActivityEditor(ActivityEditorPresenter.InputFieldType.DISTANCE, 0, item.editableData)
    }

    companion object
}
