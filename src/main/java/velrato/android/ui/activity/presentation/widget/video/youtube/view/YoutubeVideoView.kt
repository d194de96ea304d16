package velrato.android.ui.activity.presentation.widget.video.youtube.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/** Plays a video of the video site by its id, in the site's embedded player. */
class YoutubeVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    init {
        webViewClient = WebViewClient()
        webChromeClient = WebChromeClient()
    }

    /** A blank id shows nothing. */
    @SuppressLint("SetJavaScriptEnabled")
    fun setVideo(videoId: String) {
        if (videoId.isBlank()) {
            return
        }
        settings.javaScriptEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        loadUrl("https://www.youtube.com/embed/$videoId?autoplay=1")
    }
}
