/*
 * Reads the video URL and optional title from the extras that newIntent sets, hides the title when
 * it is null or empty, and hands the URL to a VideoView with a MediaController attached. Playback
 * waits for the player's prepared callback, which seeks to the kept position before starting;
 * reaching the end closes the screen. The position passes from onPause into onSaveInstanceState
 * and comes back through onCreate's bundle after recreation.
 */
package velrato.android.virtuagym.presentation.screen.video

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Plays a video from a stream post full screen, with the platform's playback controls. The
 * position survives rotation; a video that cannot be played closes the screen with a message.
 */
class StreamingVideoActivity : AppCompatActivity() {

    private lateinit var videoView: VideoView
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_streaming_video)

        val url = intent.getStringExtra(EXTRA_VIDEO_URL)
        val title = intent.getStringExtra(EXTRA_TITLE)
        findViewById<TextView>(R.id.video_title).apply {
            text = title ?: ""
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // Restored before the URL check so a recreated screen resumes where it paused; on a first
        // launch it is 0, the start.
        position = savedInstanceState?.getInt(STATE_POSITION) ?: 0

        // videoView stays uninitialized on this path, which is why onPause checks isInitialized
        // before touching it.
        if (url.isNullOrEmpty()) {
            showErrorAndClose()
            return
        }

        val progress = findViewById<ProgressBar>(R.id.video_progress)
        videoView = findViewById(R.id.video_view)
        val controller = MediaController(this)
        controller.setAnchorView(videoView)
        videoView.setMediaController(controller)
        videoView.setOnPreparedListener {
            progress.visibility = View.GONE
            // On a first launch this is seekTo(0); after rotation it jumps to the offset read from
            // the bundle.
            videoView.seekTo(position)
            videoView.start()
        }
        videoView.setOnErrorListener { _, _, _ ->
            showErrorAndClose()
            // Returning true marks the error as handled, so the completion listener is not also
            // called.
            true
        }
        videoView.setOnCompletionListener { finish() }
        videoView.setVideoURI(Uri.parse(url))
    }

    override fun onPause() {
        if (this::videoView.isInitialized) {
            // Read before pause() so the value later saved in onSaveInstanceState is where the
            // video stopped.
            position = videoView.currentPosition
            videoView.pause()
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_POSITION, position)
    }

    private fun showErrorAndClose() {
        Toast.makeText(this, R.string.streaming_video_error, Toast.LENGTH_LONG).show()
        finish()
    }

    companion object {
        private const val EXTRA_VIDEO_URL = "extra_video_url"
        private const val EXTRA_TITLE = "extra_title"
        private const val STATE_POSITION = "state_position"

        fun newIntent(context: Context, videoUrl: String?, title: String?): Intent =
            Intent(context, StreamingVideoActivity::class.java)
                .putExtra(EXTRA_VIDEO_URL, videoUrl)
                .putExtra(EXTRA_TITLE, title)
    }
}
