package velrato.android.features.vod.presentation.screen.detail.view

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import app.callback.TaggedCallback
import com.brightcove.player.event.Event
import com.brightcove.player.view.BaseVideoView
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A screen with a video player under the id brightcove_video_view. It keeps whether the video was
 * playing across a recreation (rotation, process death) and picks playback up again once the
 * player has its video back.
 */
abstract class BrightcovePlayerActivity : BaseActivity() {

    companion object {
        private const val KEY_WAS_PLAYING = "brightcove_player_was_playing"

        @JvmStatic
        fun handlePlayerEvent(activity: BrightcovePlayerActivity, savedState: Bundle, event: Event) {
            if (savedState.getBoolean(KEY_WAS_PLAYING)) {
                activity.videoView()?.start()
            }
        }
    }

    /**
     * Picture-in-picture needs Android O and a device that offers it.
     */
    val isPictureInPictureEnabled: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    private fun videoView(): BaseVideoView? = findViewById(R.id.brightcove_video_view)

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        savedInstanceState?.let { state ->
            videoView()?.eventEmitter?.on("didSetVideo", TaggedCallback(this, state))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_WAS_PLAYING, videoView()?.isPlaying == true)
    }
}
