package velrato.android.common.presentation.widget.inappwebview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** Web view for the app's own web pages: JavaScript and DOM storage on. */
class InAppWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    /** Told as a page starts, finishes or fails to load. */
    interface WebPageListener {
        fun onPageStarted(url: String)
        fun onPageFinished(url: String)
        fun onPageError()
    }

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
