/*
 * Shows a video workout's details and plays it in the Brightcove player, acting as the presenter's
 * View. onCreate injects dependencies, requests the video from a catalog chosen by content type,
 * sizes the player and routes player events back into this activity through the registrar. It also
 * sets up picture-in-picture and Cast, then hands itself to the presenter and loads data. From
 * then on the presenter drives labels, the action button, the date picker and confirmations
 * through the View overrides. Player events and configuration changes toggle full screen, the
 * pause overlay and the portrait lock. The flags isEventCompleted, isCastConnected and
 * isAutoRotateEnabled gate those reactions, and stateIndex carries the playback position copied on
 * Cast progress.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Rational
import android.view.Menu
import android.view.OrientationEventListener
import android.view.WindowInsets
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.brightcove.cast.GoogleCastComponent
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.model.Video
import com.brightcove.player.pictureinpicture.PictureInPictureManager
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applyStatusBarInsets
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setVisible
import velrato.android.common.extensions.showAsBottomSheet
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent
import velrato.android.features.vod.presentation.screen.detail.presenter.VideoWorkoutDetailPresenter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_video_workout_detail.*
import app.video.BrightcoveListenerRegistrar
import ui.SecondsCounterClickListener
import java.io.Serializable
import java.util.Locale
import javax.inject.Inject
import kotlin.math.min

class VideoWorkoutDetailActivity : BrightcovePlayerActivity(), VideoWorkoutDetailPresenter.View {

    @Inject
    lateinit var presenter: VideoWorkoutDetailPresenter

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Set from the video view in onCreate; the catalog requests and the Cast component are built
     * on this same emitter, so it must be assigned before loadVideoFromCatalog runs.
     */
    lateinit var eventEmitter: EventEmitter

    /**
     * Built once in onCreate; only lockPortraitOrientation enables it, and it disables itself once
     * the device is upright again.
     */
    lateinit var orientationEventListener: OrientationEventListener
    var lastOrientation: Int = 0

    var isVideoLoaded: Boolean = false
    /**
     * Set by onVideoCompleted and not reset anywhere in this class, so after completion
     * updatePauseOverlay always hides the overlay.
     */
    var isEventCompleted: Boolean = false
    /**
     * The getter is renamed because the default getter would clash with the explicit
     * getStateIndex() override, which has the same JVM signature.
     */
    @get:JvmName("stateIndexValue")
    var stateIndex: Int = 0

    /**
     * The setter is renamed because the default setter would clash on the JVM with the
     * setCastConnected(Boolean) override.
     */
    @set:JvmName("castConnectedValue")
    var isCastConnected: Boolean = false
    /**
     * Gates the automatic switch to full screen in onConfigurationChanged; the orientation
     * listener sets it back to true.
     */
    var isAutoRotateEnabled: Boolean = true

    /**
     * Remembers which remote client holds castProgressListener, so the listener can be detached
     * before another client is chosen and again in onDestroy.
     */
    private var progressMediaClient: RemoteMediaClient? = null
    /**
     * Ignores the progress values Cast reports and copies the local player's position instead,
     * which the presenter can read through getStateIndex.
     */
    private val castProgressListener = RemoteMediaClient.ProgressListener { _, _ ->
        stateIndex = brightcove_video_view.currentPosition
    }

    /**
     * Lazy, so the intent is read on first use; the cast throws if the extra is missing or of
     * another type.
     */
    private val flowConfig: Config by lazy {
        intent.getSerializableExtra("extra_flow_data") as Config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_workout_detail)

        // Injection must happen before any injected field is used, such as userDetails just below
        // and presenter at the end of onCreate.
        val vodVideoListComponent =
            CommonInjector.getInstance().createActivityComponent(VideoWorkoutActivityComponent::class, this)
                as VideoWorkoutActivityComponent
        vodVideoListComponent.inject(this)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        toolbar.applyStatusBarPadding()

        initNavigationBar()

        play_button.setOnClickListener(SecondsCounterClickListener(this))

        // Only non-coach users get status bar insets applied to the action button.
        if (!userDetails.isCoach()) {
            action_button.applyStatusBarInsets()
        }

        eventEmitter = brightcove_video_view.getEventEmitter()
        // Passing false adds the found video without starting it, so playback waits for the user.
        loadVideoFromCatalog(false)
        setupPlayerLayout()

        // The index selects how this screen reacts to the given player event
        BrightcoveListenerRegistrar.register(this, 0, eventEmitter, "didEnterFullScreen")
        BrightcoveListenerRegistrar.register(this, 4, eventEmitter, "didExitPictureInPictureMode")
        BrightcoveListenerRegistrar.register(this, 5, eventEmitter, "didEnterPictureInPictureMode")
        BrightcoveListenerRegistrar.register(this, 6, eventEmitter, "didExitFullScreen")
        BrightcoveListenerRegistrar.register(this, 7, eventEmitter, "castSessionStarted")
        BrightcoveListenerRegistrar.register(this, 8, eventEmitter, "castSessionEnded")
        BrightcoveListenerRegistrar.register(this, 9, eventEmitter, "didPause")
        BrightcoveListenerRegistrar.register(this, 10, eventEmitter, "didPlay")
        BrightcoveListenerRegistrar.register(this, 11, eventEmitter, "progress")
        BrightcoveListenerRegistrar.register(this, 12, eventEmitter, "completed")
        BrightcoveListenerRegistrar.register(this, 1, eventEmitter, "stop")
        BrightcoveListenerRegistrar.register(this, 2, eventEmitter, "seekbarDraggingStart")
        BrightcoveListenerRegistrar.register(this, 3, eventEmitter, "didSeekTo")

        // The 16:9 ratio matches the player size computed in setupPlayerLayout.
        if (isPictureInPictureEnabled) {
            PictureInPictureManager.getInstance()
                .setClosedCaptionsEnabled(false)
                .setOnUserLeaveEnabled(false)
                .setAspectRatio(Rational(16, 9))
        }

        // Builds the Cast component on the shared emitter with autoplay; the built instance is not
        // kept.
        GoogleCastComponent
            .Builder(eventEmitter, this)
            .setAutoPlay(true)
            .build()

        // Guards against replacing a listener that is already set up, so lockPortraitOrientation
        // always enables the same instance.
        if (!this::orientationEventListener.isInitialized) {
            orientationEventListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @SuppressLint("SourceLockedOrientationActivity")
                override fun onOrientationChanged(i: Int) {
                    // Once the device is held upright again, hand rotation back to the sensor
                    if ((i > 320 || i < 20)) {
                        isAutoRotateEnabled = true
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        orientationEventListener.disable()
                    }
                }
            }
        }

        // The view must be set before loadData so that the presenter's callbacks reach this
        // activity.
        presenter.view = this
        presenter.loadData()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroy() {
        // Detaching here keeps the Cast client from calling back into a destroyed activity.
        progressMediaClient?.removeProgressListener(castProgressListener)
        progressMediaClient = null
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Menus are inflated only while Cast is flagged as connected; refreshOptionsMenu re-runs
        // this after setCastConnected changes the flag.
        if (isCastConnected) {
            menuInflater.inflate(R.menu.cast_menu, menu)

            CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.media_route_menu_item)

            toolbar.inflateMenu(R.menu.menu_vod_details)
        }

        return super.onCreateOptionsMenu(menu)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 14 is handled here; cancelled results or results without data are
        // ignored, and other codes go to the superclass. The unchecked cast throws if the extra
        // holds another type.
        if (requestCode == 14) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                val selectedUsers = data.getSerializableExtra("extra_selected_users") as
                        List<UserWeight>
                presenter.onUsersSelected(selectedUsers)
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT

        // Rotating to landscape enters full screen only when the player is not already full screen
        // and auto-rotate is enabled.
        if (isLandscape && !isFullScreen() && isAutoRotateEnabled) {
            eventEmitter.emit("enterFullScreen")
        }

        // Orientations that are neither landscape nor portrait leave the background as it is.
        if (isLandscape) {
            full_screen_background.setVisible()
        }

        if (isPortrait) {
            full_screen_background.setGone()
        }
    }

    override fun loadThumbnail(imageUrl: String) {
        // A blank URL, whether empty or only spaces, skips the loader and sets the fallback
        // directly; a failed load also ends on the same fallback through errorResource.
        if (imageUrl.isNotBlank()) {
            imageLoader
                .loadImage(imageUrl)
                .centerCrop()
                .errorResource(R.drawable.vod_fallback_image)
                .intoView(video_thumbnail)
        } else {
            val fallbackDrawable = AppCompatResources.getDrawable(this, R.drawable.vod_fallback_image)
            video_thumbnail.setImageDrawable(fallbackDrawable)
        }

        // Refreshed so the overlay matches the current player state once the thumbnail is in
        // place.
        updatePauseOverlay()
    }

    override fun getConfig(): Config = flowConfig

    override fun getVideoDuration(): Int = brightcove_video_view.getCurrentVideo().duration

    override fun getCurrentVideoPosition(): Int = brightcove_video_view.currentPosition

    /**
     * Adds the video to the player; when shouldStart is false it stays loaded but not playing.
     */
    fun playVideo(video: Video?, shouldStart: Boolean) {
        brightcove_video_view.add(video)

        if (shouldStart) {
            brightcove_video_view.start()
        }
    }

    /**
     * Club videos are looked up by video ID with the production account and policy, and VOD videos
     * by reference ID with the VOD account and policy. Any other content type sends no request.
     * Both lookups report failures to showCatalogErrors and pass a found video to playVideo with
     * the given autoplay flag.
     */
    fun loadVideoFromCatalog(autoPlayEnabled: Boolean) {
        when (getConfig().contentType) {
            VideoWorkoutContentType.CLUB_VIDEO -> {
                val account = resources.getString(R.string.production_workout_video_player_account)
                val policy = resources.getString(R.string.production_workout_video_player_policy)

                val catalog = Catalog.Builder(eventEmitter, account)
                    .setPolicy(policy)
                    .build()

                catalog.findVideoByID(getConfig().videoId.toString(), object : VideoListener() {
                    override fun onError(errors: List<CatalogError>) {
                        showCatalogErrors(errors)
                    }

                    override fun onVideo(video: Video?) {
                        playVideo(video, autoPlayEnabled)
                    }
                })
            }
            VideoWorkoutContentType.VOD_VIDEO -> {
                val account = resources.getString(R.string.vod_player_account)
                val policy = resources.getString(R.string.vod_player_policy)

                val catalog = Catalog.Builder(eventEmitter, account)
                    .setPolicy(policy)
                    .build()

                catalog.findVideoByReferenceID(getConfig().videoId.toString(), object : VideoListener() {
                    override fun onError(errors: List<CatalogError>) {
                        showCatalogErrors(errors)
                    }

                    override fun onVideo(video: Video?) {
                        playVideo(video, autoPlayEnabled)
                    }
                })
            }
            else -> {}
        }
    }

    fun setupPlayerLayout() {
        rounded_corners_layout.setVisible()

        // API 30 and newer use the insets controller; older versions clear all visibility flags.
        // Either way the system bars are shown again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insetsController = window.decorView.windowInsetsController
            insetsController?.show(WindowInsets.Type.systemBars())
        } else {
            @Suppress("DEPRECATION")
            window.decorView.setSystemUiVisibility(0)
        }

        // Re-applies the status and navigation bar styling after the bars have been shown.
        initNavigationBar()

        // Fit a 16:9 player into the shorter screen side, minus the side keylines
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // For example, a 1080×2340 screen with a 48 px keyline gives a width of 1080 − 96 = 984
        // and a height of 984 / 16 × 9 = 553.5, which becomes 553 px. The math is in Float because
        // getDimension returns a Float.
        val shortestWidth = min(metrics.widthPixels, metrics.heightPixels)
        val viewWidth = shortestWidth - resources.getDimension(R.dimen.keyline1) * 2
        val viewHeight = viewWidth / 16 * 9
        val layoutParams = brightcove_video_view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = viewHeight.toInt()
        layoutParams.width = viewWidth.toInt()
        layoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.keyline1)
        layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.keyline1)
        layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.keyline1_plus_8dp)
        // Constraining both start and end to the parent, with equal margins, centres the player
        // horizontally.
        layoutParams.startToStart = ConstraintSet.PARENT_ID
        layoutParams.endToEnd = ConstraintSet.PARENT_ID
        brightcove_video_view.layoutParams = layoutParams
    }

    /**
     * Marks playback as completed and hides the action button, the coach bar and, through
     * updatePauseOverlay, the pause overlay.
     */
    fun onVideoCompleted(event: Event) {
        isEventCompleted = true
        hideActionButton()
        hideCoachBottomBar()
        updatePauseOverlay()

        // In picture-in-picture on API 24 and newer, the activity closes through super.finish,
        // which skips this class's full-screen check in finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode) {
            super.finish()
            overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
        }

        // Detaches from any earlier client before looking up the current Cast session; with no
        // session, progressMediaClient becomes null and nothing is attached. Progress is then
        // reported every 500 ms.
        progressMediaClient?.removeProgressListener(castProgressListener)
        progressMediaClient = CastContext
            .getSharedInstance(this)
            .sessionManager
            .currentCastSession
            ?.remoteMediaClient
        progressMediaClient?.addProgressListener(castProgressListener, 500L)
    }

    override fun updatePauseOverlay() {
        // The overlay shows only when the player is paused, not in full screen and not completed;
        // for example, pausing in full screen keeps it hidden.
        if (!brightcove_video_view.isPlaying() && !isFullScreen() && !isEventCompleted) pause_overlay.setVisible()
        else pause_overlay.setGone()
    }

    fun initNavigationBar() {
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root)
    }

    override fun setVideoTitle(videoTitle: String) {
        video_title.text = videoTitle
    }

    override fun setSubtitle(subtitle: String) {
        video_subtitle.text = subtitle
    }

    override fun showProLabel() {
        pro_label.setVisible()
    }

    override fun hideProLabel() {
        pro_label.setGone()
    }

    override fun showCategoryIcon() {
        category_icon.setVisible()
    }

    override fun setCategoryText(category: String) {
        category_text.text = category
        category_text.setVisible()
    }

    override fun setEquipmentText(equipment: String) {
        equipment_text.text = equipment
        equipment_text.setVisible()
    }

    override fun showInstructorIcon() {
        instructor_icon.setVisible()
    }

    override fun showInstructorName(instructorName: String) {
        instructor_text.text = instructorName
        instructor_text.setVisible()
    }

    override fun showCaloriesIcon() {
        calories_icon.setVisible()
    }

    override fun setCalorieText(calories: String) {
        calories_text.text = calories
        calories_text.setVisible()
    }

    override fun setDescription(description: String) {
        description_text.text = description
    }

    /**
     * Returns the position last copied by castProgressListener, which stays 0 until Cast first
     * reports progress.
     */
    override fun getStateIndex(): Int = stateIndex

    override fun setCastConnected(isCastConnected: Boolean) {
        this.isCastConnected = isCastConnected
    }

    override fun isCastConnectedState(): Boolean = isCastConnected

    override fun showCoachBottomBar() {
        selected_coach_client_bottom_bar.setVisible()
        selected_coach_client_bottom_bar_image.setVisible()
    }

    fun hideCoachBottomBar() {
        selected_coach_client_bottom_bar.setGone()
        selected_coach_client_bottom_bar_image.setGone()
    }

    override fun refreshOptionsMenu() {
        invalidateOptionsMenu()
    }

    /**
     * NO_BUTTON hides the button. PLAN_AS_COACH shows "add to calendar", PLAN_AS_USER shows "plan
     * for later" and MARK_AS_DONE shows "mark as done". The click handler captures the state
     * passed in, and each call replaces the previous handler.
     */
    override fun updateActionButton(actionButtonState: ActionButtonState) {
        if (actionButtonState == ActionButtonState.NO_BUTTON) {
            hideActionButton()
        } else {
            val actionText = when (actionButtonState) {
                ActionButtonState.PLAN_AS_COACH -> R.string.add_to_calendar
                ActionButtonState.PLAN_AS_USER -> R.string.plan_for_later
                else -> R.string.mark_as_done
            }

            action_button.setText(actionText)
            action_button.setOnDebouncedClick {
                when (actionButtonState) {
                    // Both planning states open the date picker through the presenter's view, and
                    // MARK_AS_DONE asks the presenter to mark the workout as done.
                    ActionButtonState.MARK_AS_DONE -> presenter.markAsDone()
                    ActionButtonState.NO_BUTTON -> {}
                    else -> presenter.view.showDatePicker()
                }
            }

            action_button.setVisible()
        }
    }

    override fun showDatePicker() {
        // Uses the date from Config when one is set, otherwise the current time.
        val date = getConfig().date ?: Timestamp.now()
        // The chosen date is passed to the presenter when the picker's OK button is pressed.
        val monthCalendar = MonthCalendarBottomSheetFragment.newInstance(date) { presenter.onDatePickerDialogOkClicked(it) }
        monthCalendar.showAsBottomSheet(root)
    }

    override fun showMarkedAsDone() {
        status_label.setStatusColor(StatusLabelWidget.StatusColor.POSITIVE)
        status_label.setStatusText(resources.getString(R.string.marked_as_done_status))
        status_label.show()
    }

    override fun resumePlayback() {
        brightcove_video_view.start()
    }

    /**
     * While the player is full screen, finishing only exits full screen, and a later call closes
     * the activity. finishWithResult called in full screen therefore sets the result but keeps the
     * screen open.
     */
    override fun finish() {
        if (isFullScreen()) {
            eventEmitter.emit("exitFullScreen")
        } else {
            super.finish()
            overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
        }
    }

    override fun hideLoader() {
        loader.setGone()
    }

    /**
     * Locks the screen to portrait and starts the listener, which gives rotation back to the
     * sensor once the device is upright.
     */
    override fun lockPortraitOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        orientationEventListener.enable()
    }

    fun showSnackbar(snackbarText: String) {
        Snackbar.make(root, snackbarText, Snackbar.LENGTH_SHORT).show()
    }

    override fun finishWithResult() {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showConfirmation(confirmationTextResId: Int) {
        confirmation_view.setTitle(resources.getString(confirmationTextResId))
        confirmation_view.show()
    }

    fun hideActionButton() {
        action_button.setGone()
    }

    override fun isInPictureInPictureActive(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            isInPictureInPictureMode

    override fun isFullScreen(): Boolean = brightcove_video_view.isFullScreen()

    /**
     * Each error is logged and tracked, and the message falls back to the catalog error code when
     * empty. For example, video 42 gives "Brightcove Player Error: video: 42, <errorCode>,
     * <message>".
     */
    fun showCatalogErrors(errors: List<CatalogError>) {
        loader.setGone()

        errors.forEach { error ->
            val verboseMessage = error.message.ifEmpty { error.catalogErrorCode }

            val analyticsErrorMessage = String.format(
                Locale.getDefault(),
                "Brightcove Player Error: video: %s, %s, %s",
                presenter.view.getConfig().videoId,
                error.errorCode,
                verboseMessage
            )

            Logger.w(verboseMessage)
            presenter.trackEvent(
                AnalyticsEvent.VOD_VIDEO_ERROR.technicalName,
                analyticsErrorMessage,
                presenter.view.getConfig().videoId
            )
        }

        // When offline, a snackbar is shown and loadData runs once after the network returns,
        // moved to the UI thread whatever thread the callback comes from. When connected, a
        // not-found snackbar is shown and nothing is retried.
        if (!networkDetector.isConnected()) {
            val errorMessage = resources.getString(R.string.error_video_no_network)
            showSnackbar(errorMessage)
            networkDetector.observeNetworkOnce {
                runOnUiThread {
                    presenter.loadData()
                }
            }
        } else {
            val errorMessage = resources.getString(R.string.error_video_not_found)
            showSnackbar(errorMessage)
        }
    }

    /**
     * updateActionButton maps each state to a button label and a click action, and NO_BUTTON hides
     * the button.
     */
    enum class ActionButtonState {
        PLAN_AS_COACH,
        PLAN_AS_USER,
        MARK_AS_DONE,
        NO_BUTTON
    }

    /**
     * Passed to this activity as the serializable "extra_flow_data" extra and read lazily through
     * flowConfig. date and selectedUsers are mutable, unlike the other fields.
     */
    class Config(
        val videoId: Long,
        val contentType: VideoWorkoutContentType,
        val isCastEnabled: Boolean,
        val isAutoPlayEnabled: Boolean = false,
        var date: Timestamp? = null,
        var selectedUsers: List<UserWeight> = listOf(),
        val activityId: Long? = null
    ) : Serializable

    companion object
}
