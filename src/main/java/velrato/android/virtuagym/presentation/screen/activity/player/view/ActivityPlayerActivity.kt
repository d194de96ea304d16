/*
 * Hosts the player: a ViewPager2 with one page per distinct activity id among the player items,
 * and a sheet holding the controls and the timeline. onCreate wires up the pager, the buttons and
 * the bus subscriptions, then asks the presenter to load the activity infos. Pages report their
 * loaded data through onPageDataLoaded, and only the page on screen becomes the presenter's
 * selected activity. ActivityPlayerPresenter and its controls presenter drive the screen through
 * the View methods below. The screen closes with the flow config as its result, either from
 * onPlayerFinished or from showActivityList.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.player.callbacks.PlayerActivityRunnable
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityplayeritem.ActivityPlayerItem
import velrato.android.common.data.unit.Velocity
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineView
import velrato.android.ui.activity.presentation.widget.bottomsheet.ThreePhaseBottomSheetBehavior
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerPresenter
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.onProOverlayButtonClicked
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.onSelectedActivityDataLoaded
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.onTimelineDoneClicked
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.onWorkoutPlaylistFinished
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.subscribeToPlayerEvents
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.io.Serializable
import javax.inject.Inject

/**
 * Plays the activities of a training one step after the other: one page per activity in the pager,
 * and the player controls with the timeline in the bottom sheet. Closes with its flow config as
 * "extra_activity_player_flow_config", which tells whether the workout was finished.
 */
class ActivityPlayerActivity : BaseActivity(), ActivityPlayerPresenter.View {

    /**
     * Where the player starts ([playlistPosition] in the player items) and the training session it
     * belongs to; on closing also whether the whole workout was finished and the screenshot to
     * show for it.
     */
    class ActivityPlayerFlowConfig(
        val playlistPosition: Int,
        var sessionGuid: String?,
        var isWorkoutFinished: Boolean = false,
        var screenshot: String? = null
    ) : Serializable

    /**
     * Injected in onCreate before any presenter use.
     */
    @Inject
    lateinit var presenter: ActivityPlayerPresenter

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var sheetBehavior: ThreePhaseBottomSheetBehavior<*>

    val displayMetrics: DisplayMetrics
        get() = resources.displayMetrics

    /** The page of the activity shown now. */
    val pageFragment: ActivityPlayerPageFragment?
        get() = supportFragmentManager.findFragmentByTag("f" + findViewById<ViewPager2>(R.id.activity_details_pager).currentItem) as? ActivityPlayerPageFragment

    /**
     * Read from the intent extras on each access. The cast is unchecked, so the extra must hold
     * ActivityPlayerItem elements, as createIntent puts.
     */
    @Suppress("UNCHECKED_CAST")
    override val playerItems: List<ActivityPlayerItem>
        get() = intent.getSerializableExtra(EXTRA_PLAYER_ITEMS) as List<ActivityPlayerItem>

    /**
     * Read from the intent on each access. showActivityList writes into the instance it gets and
     * returns that same instance.
     */
    override val flowConfig: ActivityPlayerFlowConfig
        get() = intent.getSerializableExtra(EXTRA_FLOW_CONFIG) as ActivityPlayerFlowConfig

    /**
     * Becomes true only as the last step of onCreate; isPlayerReady reports it.
     */
    private var isReady = false
    /**
     * Holds the last callback given to showConfirmDone.
     */
    private var onDoneAnimationEnd: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_player)
        Injector.getActivityComponent(this).inject(this)

        // Both presenters get this view before the subscriptions and the loading start.
        presenter.view = this
        presenter.playerPresenter.view = this

        val pager = findViewById<ViewPager2>(R.id.activity_details_pager)
        // Pages follow the distinct activity ids in item order, so an activity that is played more
        // than once gets one page. Example: items with ids 4, 9, 4 give pages [4, 9].
        val activityIds = playerItems.mapNotNull { it.activityInfo.activityId }.distinct()
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = activityIds.size

            // Each page gets the remote id of the first item that has its activity id.
            override fun createFragment(position: Int): Fragment =
                ActivityPlayerPageFragment.newInstance(activityIds[position], playerItems.first { it.activityInfo.activityId == activityIds[position] }.activityInfo.remoteId, pageFlowConfig())
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // When the newly shown page already has its editable data and definition, it is passed
            // to onPageDataLoaded now. When loadedData returns null, nothing happens.
            override fun onPageSelected(position: Int) {
                pageFragment?.let { page -> page.loadedData()?.let { onPageDataLoaded(page, it.first, it.second) } }
            }
        })
        // Clamps the start page into range and jumps without animation. Example: position 5 with 3
        // pages opens page 2; with no pages, 0.
        pager.setCurrentItem(flowConfig.playlistPosition.coerceIn(0, (activityIds.size - 1).coerceAtLeast(0)), false)

        // The pause is tracked as coming from the button before playback stops.
        findViewById<BrandAwareImageView>(R.id.player_pause_button).setOnClickListener {
            with(presenter.playerPresenter) {
                trackPause("button")
                stopPlayback()
            }
        }
        findViewById<View>(R.id.player_play_button).setOnClickListener {
            // Play does nothing until the initial selection has loaded, because it needs the
            // selected activity's id. The !! throws if that id is null.
            if (presenter.hasLoadedInitialSelection) {
                presenter.playerPresenter.startItem(presenter.selectedActivityEditableData.activityInfo.activityId!!)
            }
        }
        findViewById<BrandAwareImageView>(R.id.player_done_button).setOnClickListener {
            // Launched in lifecycleScope because the handler suspends; it is cancelled when the
            // screen is destroyed.
            lifecycleScope.launch { presenter.onTimelineDoneClicked() }
        }
        findViewById<View>(R.id.pro_overlay_button).setOnClickListener {
            lifecycleScope.launch { presenter.onProOverlayButtonClicked() }
        }

        // Runs on the sheet's message queue, after work already queued there.
        findViewById<View>(R.id.player_sheet).post(PlayerActivityRunnable(this, 3))
        // Subscribes before loading starts, so events posted once loading begins are heard.
        presenter.playerPresenter.subscribeToPlayerEvents()
        presenter.loadActivityInfos()
        isReady = true
    }

    /**
     * When the screen is finishing, the clock and the listeners stop here already; onDestroy does
     * the same again.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            presenter.playerPresenter.stopPlayback()
            presenter.playerPresenter.subscriptions.clear()
        }
    }

    /** The player's bus is the process's: a player gone stops its clock and stops listening, even when not finished. */
    override fun onDestroy() {
        // onPause stops playback only when finishing, so this covers any other way the screen is
        // destroyed.
        super.onDestroy()
        presenter.playerPresenter.stopPlayback()
        presenter.playerPresenter.subscriptions.clear()
    }

    /** The pages edit the activities as in the day's flow; the session is the player's own. */
    private fun pageFlowConfig(): ActivityFlowConfig = ActivityFlowConfig.Builder().build()

    /** A page loaded its activity: when it is the page shown, its activity becomes the selected one. */
    fun onPageDataLoaded(page: ActivityPlayerPageFragment, editableData: ActivityEditableData, definition: ActivityDefinition) {
        // Data from a page that is not on screen is ignored here; the page change callback picks
        // it up once that page is shown.
        if (page != pageFragment) {
            return
        }
        // The selection is stored before updateSelectedActivityView and the suspend call, which
        // read it.
        presenter.selectedActivityEditableData = editableData
        presenter.selectedActivityDefinition = definition
        showActivityTitle(editableData.name)
        presenter.trackActivityDetailScreen()
        // onActivityDone is passed as the callback for when the activity is done.
        presenter.updateSelectedActivityView(false) { onActivityDone() }
        lifecycleScope.launch { presenter.onSelectedActivityDataLoaded() }
    }

    // ---- ActivityPlayerPresenter.View ---------------------------------------------------------

    override fun showActivityTitle(title: String) {
        findViewById<TextView>(R.id.activity_title).text = title
    }

    /**
     * Only the definition's name is shown, as the title.
     */
    override fun showActivityDefinition(activityDefinition: ActivityDefinition) {
        showActivityTitle(activityDefinition.name)
    }

    /**
     * Disables the done button; showConfirmDone enables it again.
     */
    override fun showActivityUnavailable() {
        findViewById<BrandAwareImageView>(R.id.player_done_button).isEnabled = false
    }

    override fun showTimestampWarning() {
        Toast.makeText(this, R.string.activity_player_timestamp_warning, Toast.LENGTH_LONG).show()
    }

    /** With [animate] the done button pops once before [onAnimationEnd] runs. */
    override fun showConfirmDone(animate: Boolean, onAnimationEnd: () -> Unit) {
        // Without animate, onAnimationEnd is only stored in onDoneAnimationEnd and is not run
        // here.
        val doneButton = findViewById<BrandAwareImageView>(R.id.player_done_button)
        doneButton.isEnabled = true
        doneButton.post(PlayerActivityRunnable(this, 2))
        onDoneAnimationEnd = onAnimationEnd
        if (animate) {
            // The button grows to 1.3× in 150 ms, shrinks back in 150 ms, and then the callback
            // runs: 300 ms in all.
            doneButton.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150).withEndAction {
                doneButton.animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction { onAnimationEnd() }.start()
            }.start()
        }
    }

    /**
     * False until onCreate has finished.
     */
    override fun isPlayerReady(): Boolean = isReady

    override fun onActivityDone() {
        findViewById<View>(R.id.activity_details_pager).post(PlayerActivityRunnable(this, 4))
    }

    override fun showBecomeProMessage(messageType: Int) {
        navigator.openProFeatures(messageType)
    }

    /**
     * Hides only the sheet, while hideControls hides the whole player container.
     */
    override fun hideControls2() {
        findViewById<View>(R.id.player_sheet).gone()
    }

    /**
     * Returns the flow config exactly as the intent held it, so isWorkoutFinished keeps the value
     * it came in with.
     */
    override fun onPlayerFinished() {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_FLOW_CONFIG, flowConfig))
        finish()
    }

    /**
     * Sets the page directly, with ViewPager2's default smooth scroll. showActivityPosition skips
     * the change when the page is already shown.
     */
    override fun showPlaylistPosition(position: Int) {
        findViewById<ViewPager2>(R.id.activity_details_pager).currentItem = position
    }

    // ---- ActivityPlayerControlsPresenter.View -------------------------------------------------

    /** The last step is done: the finished activities become the training's session. */
    override fun showCompletedActivities(activityInfos: List<ActivityInfo>) {
        // Passes the activities that are present and done as the first list, and every info as the
        // second.
        lifecycleScope.launch {
            presenter.onWorkoutPlaylistFinished(activityInfos.mapNotNull { it.activity }.filter { it.isDone }, activityInfos)
        }
    }

    override fun showStopped() {
        findViewById<BrandAwareTextView>(R.id.state_title).setText(R.string.activity_player_paused)
        findViewById<View>(R.id.player_pause_button).gone()
        findViewById<View>(R.id.player_play_button).visible()
    }

    override fun showPlaylist(activityInfos: List<ActivityInfo>, selected: ActivityPlaylistItem) {
        // The timeline is drawn from the controls presenter's playlist, not from activityInfos.
        findViewById<ActivityPlayerTimelineView>(R.id.player_timeline).showPlaylist(presenter.playerPresenter.playlist)
        showItem(selected)
    }

    override fun showRestItem(restItem: ActivityRestPlaylistItem) {
        findViewById<BrandAwareTextView>(R.id.state_title).setText(R.string.activity_player_rest)
        // During a rest the title names the activity that comes next.
        showActivityTitle(restItem.nextItem.activityInfo.name)
    }

    override fun showPlayerStarted() {
        findViewById<BrandAwareTextView>(R.id.state_title).setText(R.string.activity_player_playing)
        findViewById<View>(R.id.player_play_button).gone()
        findViewById<View>(R.id.player_pause_button).visible()
        findViewById<View>(R.id.player_pause_button).post(PlayerActivityRunnable(this, 1))
    }

    override fun showCountdown() {
        findViewById<BrandAwareTextView>(R.id.state_title).setText(R.string.activity_player_get_ready)
        // The get-ready countdown lasts COUNTDOWN_SECONDS, which is 3.
        findViewById<SecondsCounter>(R.id.seconds_counter).start(COUNTDOWN_SECONDS)
    }

    override fun showVideoButton() {
        findViewById<View>(R.id.player_play_button).visible()
    }

    override fun showProgress(progress: Float, progressSecondary: Int) {
        val bar = findViewById<ProgressBar>(R.id.player_progress)
        // toInt drops the fraction: 42.9 shows as 42.
        bar.progress = progress.toInt()
        bar.secondaryProgress = progressSecondary
    }

    /** The playlist is finished under the session [roundName]: the player closes with it. */
    override fun showActivityList(roundName: String, activityInfos: List<ActivityInfo>) {
        // Stores roundName as the session guid and marks the workout finished in the config it
        // returns, then closes.
        flowConfig.let {
            it.sessionGuid = roundName
            it.isWorkoutFinished = true
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_FLOW_CONFIG, it))
        }
        finish()
    }

    override fun showItem(item: ActivityPlaylistItem) {
        val stateTitle = findViewById<BrandAwareTextView>(R.id.state_title)
        stateTitle.setText(R.string.activity_player_playing)
        // The state title starts fully transparent before the posted runnable runs.
        stateTitle.alpha = 0f
        stateTitle.post(PlayerActivityRunnable(this, 0))
        showActivityTitle(item.activityInfo.name)
        // The position counts distinct activity ids, in the same order the pages use. An item
        // whose id is not among them leaves the pager where it is.
        val position = playerItems.mapNotNull { it.activityInfo.activityId }.distinct().indexOf(item.activityInfo.activityId)
        if (position >= 0) {
            showActivityPosition(position)
        }
    }

    override fun showEndOfPlaylist(endOfPlaylist: Boolean) {
        if (endOfPlaylist) {
            findViewById<BrandAwareTextView>(R.id.state_title).setText(R.string.activity_player_done)
        }
    }

    override fun showCardioDetails(duration: Duration, velocity: Velocity, showDistance: Boolean) {
        // Whole minutes only: 150 s gives 2, and that count also picks the plural form.
        val minutes = duration.totalSeconds / 60
        var details = resources.getQuantityString(R.plurals.duration_minutes, minutes, minutes)
        if (showDistance) {
            // The velocity, in the user's unit, is appended only when showDistance is true.
            details += " · " + velocity.valueInUserUnit
        }
        findViewById<TextView>(R.id.player_details).text = details
    }

    override fun showTimeAndProgress(formattedValue: String, progressPercentage: Float) {
        findViewById<TextView>(R.id.player_value).text = formattedValue
        findViewById<ProgressBar>(R.id.player_progress).progress = progressPercentage.toInt()
    }

    override fun showItemLoading(item: ActivityPlaylistItem) {
        findViewById<BrandAwareTextView>(R.id.state_title).setText(R.string.activity_player_loading)
    }

    override fun showItemTransition(previousItem: ActivityPlaylistItem, nextItem: ActivityPlaylistItem, index: Int) {
        val title = findViewById<TextView>(R.id.activity_title)
        // The title is moved down by its own height before the posted runnable runs. The details,
        // the title and the timeline are then updated for the next item.
        title.translationY = title.height.toFloat()
        title.post(PlayerActivityRunnable(this, 5))
        presenter.playerPresenter.showItemDetails(nextItem)
        if (nextItem is ActivityRestPlaylistItem) {
            showRestItem(nextItem)
        } else {
            showItem(nextItem)
        }
        findViewById<ActivityPlayerTimelineView>(R.id.player_timeline).showPlaylist(presenter.playerPresenter.playlist)
    }

    override fun showStrengthSet(index: Int, l2Size: Int, activitySet: StrengthSet, showWeight: Boolean) {
        // Timed sets use the seconds string and every other set type uses the repetitions string.
        // index and l2Size go into the set line as given.
        val amount = if (activitySet.type == SetType.SECONDS) {
            getString(R.string.activity_player_seconds, activitySet.amount)
        } else {
            getString(R.string.activity_player_reps, activitySet.amount)
        }
        var details = getString(R.string.activity_player_set_x_of_y, index, l2Size) + " · " + amount
        if (showWeight) {
            details += " · " + activitySet.weight.toString()
        }
        findViewById<TextView>(R.id.player_details).text = details
    }

    override fun showActivityPosition(position: Int) {
        val pager = findViewById<ViewPager2>(R.id.activity_details_pager)
        // Changes the page only when it differs from the one already shown.
        if (pager.currentItem != position) {
            pager.currentItem = position
        }
    }

    override fun hideControls() {
        // Hides the whole player container, not only the sheet.
        findViewById<ConstraintLayout>(R.id.player_container).gone()
    }

    override fun finish() {
        // Every close through finish, including from onPlayerFinished and showActivityList, uses
        // this push transition.
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    companion object {
        /**
         * Used both for the config coming in and for the result going out.
         */
        const val EXTRA_FLOW_CONFIG = "extra_activity_player_flow_config"
        /**
         * The items are wrapped in an ArrayList so the list goes into the intent as a
         * Serializable.
         */
        const val EXTRA_PLAYER_ITEMS = "extra_activity_player_items"
        private const val COUNTDOWN_SECONDS = 3

        /** The player for [activityInfos], one step per set or cardio activity. */
        fun createIntent(context: Context, flowConfig: ActivityPlayerFlowConfig, activityInfos: List<ActivityInfo>): Intent =
            Intent(context, ActivityPlayerActivity::class.java)
                .putExtra(EXTRA_FLOW_CONFIG, flowConfig)
                .putExtra(EXTRA_PLAYER_ITEMS, ArrayList(activityInfos.map { ActivityPlayerItem(it) }))
    }
}
