/*
 * Plays an activity video inside a FrameLayout, with a PlayerView under a pro overlay text. The
 * host drives it through IActivityVideoView with setActivityInfo, pause and resume. Each call is
 * passed to the presenter, which decides and calls back loadVideo, startVideo, pauseVideo or the
 * overlay toggles. The ExoPlayer is built lazily on the first loadVideo and released on detach.
 * After that, startVideo and pauseVideo do nothing until a later loadVideo builds a new player.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityVideoPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Plays an activity's video without controls, looping; a tap pauses or plays it. For a pro-only
 * video and a user without pro it shows an overlay that asks to become pro.
 */
class ActivityVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), IActivityVideoView, ActivityVideoPresenter.View {

    /**
     * Injected only outside the layout editor; there it stays unset, and any call that reaches it
     * throws.
     */
    @Inject
    lateinit var presenter: ActivityVideoPresenter

    private val playerView = PlayerView(context)
    private val proOverlay = TextView(context)
    /**
     * Null until the first loadVideo and again after detaching.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Set only by resume, so a tap on the overlay before the first resume does nothing.
     */
    private var listener: IActivityVideoView.Listener? = null

    init {
        playerView.useController = false
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        proOverlay.setText(R.string.widget_become_pro_activity_animation)
        proOverlay.visibility = GONE
        proOverlay.setOnClickListener {
            listener?.onBecomeProClicked(BecomeProController.BecomeProMessageType.ACTIVITY_ANIMATION)
        }
        // Added after the player view, so it is drawn on top and takes the taps while visible.
        addView(proOverlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (!isInEditMode) {
            InjectorActivityUI.from(this).inject(this)
            presenter.view = this
        }
        // Toggles on the presenter's state. play() returns early when setActivityInfo found no
        // video or a pro-only one.
        playerView.setOnClickListener {
            presenter.log("onVideoFrameClicked")
            if (presenter.isPlaying) presenter.pause(true) else presenter.play()
        }
    }

    override fun setActivityInfo(activityInfo: ActivityInfo, autoPlay: Boolean) {
        presenter.setActivityInfo(activityInfo, autoPlay)
    }

    override fun pause() {
        // Trace: the user taps to pause, so pausedByUser becomes true and isPlaying false. This
        // host pause is then skipped, pausedByUser stays true, and the following resume does not
        // restart the video.
        if (presenter.isPlaying) {
            presenter.pause(false)
        }
    }

    override fun resume(listener: IActivityVideoView.Listener) {
        this.listener = listener
        // After a host pause, pause(false) cleared pausedByUser, so resume plays again.
        if (!presenter.pausedByUser) {
            presenter.play()
        }
    }

    override fun loadVideo(uri: Uri) {
        // Reuses the existing player. A new one loops forever and is muted, and it is attached to
        // the view once.
        val exoPlayer = player ?: SimpleExoPlayer.Builder(context).build().also {
            it.repeatMode = Player.REPEAT_MODE_ALL
            it.volume = 0f
            player = it
            playerView.player = it
        }
        exoPlayer.setMediaItem(MediaItem.fromUri(uri))
        // Prepares only; playback starts when the presenter calls startVideo.
        exoPlayer.prepare()
    }

    override fun startVideo() {
        player?.play()
    }

    override fun pauseVideo() {
        player?.pause()
    }

    override fun showProOverlay() {
        proOverlay.visibility = VISIBLE
    }

    override fun hideProOverlay() {
        proOverlay.visibility = GONE
    }

    override fun onDetachedFromWindow() {
        // Releasing frees the decoder. Clearing both references lets the next loadVideo build a
        // fresh player instead of using a released one.
        player?.release()
        player = null
        playerView.player = null
        super.onDetachedFromWindow()
    }
}
