/*
 * Plays a single YouTube video full screen, taking the video id from the launching intent's extras
 * under EXTRA_VIDEO_ID. Dependencies are injected in onCreate before the injected network detector
 * is read. When the detector reports no connection, the player is never given a video and a short
 * toast is shown instead. Each call to finish applies a slide-out-to-right transition.
 */
package velrato.android.virtuagym.presentation.screen.youtube

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.widget.video.youtube.view.YoutubeVideoView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class YoutubeVideoActivity : BaseActivity() {

    companion object {
        private const val EXTRA_VIDEO_ID = "extra_video_id"
    }

    @Inject
    lateinit var networkDetector: NetworkDetector

    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Injector.getActivityComponent(this).inject(this)

        // Must run before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_youtube_player)

        window.navigationBarColor = ContextCompat.getColor(this, R.color.black)

        if (networkDetector.isConnected()) {
            // Show video in a video player
            val videoView: YoutubeVideoView = findViewById<View>(R.id.video) as YoutubeVideoView
            // A missing extra becomes an empty id rather than null, so setVideo always receives a
            // String.
            val videoId = intent.getStringExtra(EXTRA_VIDEO_ID) ?: ""
            videoView.setVideo(videoId)
        } else {
            Toast.makeText(this, R.string.error_no_network_connection, Toast.LENGTH_SHORT).show()
        }
    }
}
