package velrato.android.common.presentation.widget.inappwebview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps navigation inside the web view and reports page progress to [listener]. */
open class InAppWebViewClient(private val listener: InAppWebView.WebPageListener) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listener.onPageFinished(url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Only the page itself failing counts; a missing image or script does not.
        if (request.isForMainFrame) {
            listener.onPageError()
        }
    }
}
