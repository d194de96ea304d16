/*
 * Hosts an InAppWebView whose page events go to WebPagePresenter, which drives the loader and the
 * error toast through the View methods here. The default client hands mailto: and tel: links to
 * other apps and lets all other links load in place. The extras written by createIntent choose the
 * title, a close button instead of the back arrow, and a share item. Page history survives
 * recreation through saveState and restoreState, and a location prompt from a page becomes a
 * runtime permission request.
 */
package velrato.android.common.presentation.screen.webpage.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.callbacks.ActionDispatcher
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.screen.webpage.presenter.WebPagePresenter
import velrato.android.common.presentation.widget.inappwebview.InAppWebView
import velrato.android.common.presentation.widget.inappwebview.InAppWebViewClient
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Shows one web page in the app, with the page title in the toolbar. Subclasses choose the page
 * through [url] and may handle the page's navigation with their own [createWebViewClient].
 */
open class WebPageActivity : BaseActivity(), WebPagePresenter.View {

    /** Told as the page loads; the presenter shows the loader and errors. */
    interface Listener : InAppWebView.WebPageListener

    @Inject
    lateinit var presenter: WebPagePresenter

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    private lateinit var webView: InAppWebView
    private lateinit var progressBar: ProgressBar

    /**
     * Empty when the intent carries no url extra; a subclass may supply the page here instead.
     */
    open val url: String
        get() = intent.getStringExtra(EXTRA_URL).orEmpty()

    /**
     * Open so a subclass can inject itself another way. Whatever it does must fill presenter,
     * permissionRequester and keyboardHelper, because onCreate uses them right after.
     */
    open fun injectDependencies() {
        CommonInjector.getActivityComponent(this).injectWebPageActivity(this)
    }

    /**
     * Returning true keeps the web view from loading the link itself; this happens for the links
     * the presenter sent to another app.
     */
    open fun createWebViewClient(listener: Listener): InAppWebViewClient = object : InAppWebViewClient(listener) {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            presenter.handleExternalLink(request.url.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        injectDependencies()
        presenter.view = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.title = intent.getStringExtra(EXTRA_TITLE)
        // Shows either the close button or the back arrow; the close button appears only when
        // createIntent asked for it.
        if (intent.getBooleanExtra(EXTRA_SHOW_CLOSE_BUTTON, false)) {
            displayCancel(toolbar)
        } else {
            displayBackArrow(toolbar)
        }
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        keyboardHelper.attach(this)

        progressBar = findViewById(R.id.progress_bar)!!
        webView = findViewById(R.id.web_view)!!
        // Each page event that reaches this listener goes to the presenter: start shows the
        // loader, finish hides it, and an error hides it and shows the toast.
        webView.webViewClient = createWebViewClient(object : Listener {
            override fun onPageStarted(url: String) = presenter.onPageStarted()
            override fun onPageFinished(url: String) = presenter.onPageFinished()
            override fun onPageError() = presenter.onPageError()
        })
        webView.webChromeClient = object : WebChromeClient() {
            // Pages that ask for the location get it once the user grants the permission.
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                // The prompt is answered only through the permission request; this method neither
                // grants nor denies it itself.
                permissionRequester.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, ActionDispatcher(callback, origin)::call)
            }
        }
        // On a fresh start the page at url loads. After recreation the saved back-forward list is
        // restored instead, so the page is not loaded from url again.
        if (savedInstanceState == null) {
            webView.loadUrl(url)
        } else {
            webView.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the web view's history into the same bundle that onCreate passes to restoreState.
        webView.saveState(outState)
    }

    override fun onDestroy() {
        keyboardHelper.detach()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Checked each time the menu is built; without the flag only what the superclass adds
        // appears.
        if (intent.getBooleanExtra(EXTRA_SHOW_SHARE_BUTTON, false)) {
            menu.add(Menu.NONE, R.id.web_page_share, Menu.NONE, R.string.share)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.web_page_share) {
            val share = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, webView.url ?: url)
            startActivity(Intent.createChooser(share, null))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Back goes back in the page history first, and only then leaves the screen. */
    override fun onBackPressed() {
        // After following two links, back twice returns to the first page and a third back leaves
        // the screen.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun showLoader() {
        progressBar.setVisible()
    }

    override fun hideLoader() {
        progressBar.setGone()
    }

    override fun showPageError() {
        Toast.makeText(this, R.string.web_page_error, Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * The keys are private, so outside code builds the intent through createIntent.
         */
        private const val EXTRA_URL = "web_page.url"
        private const val EXTRA_TITLE = "web_page.title"
        private const val EXTRA_SHOW_SHARE_BUTTON = "web_page.show_share_button"
        private const val EXTRA_SHOW_CLOSE_BUTTON = "web_page.show_close_button"

        /**
         * JvmOverloads gives Java callers versions without the two flags, which both default to
         * false. The intent always targets WebPageActivity itself, never a subclass.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            url: String,
            title: String?,
            showShareButton: Boolean = false,
            showCloseButton: Boolean = false
        ): Intent =
            Intent(context, WebPageActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SHOW_SHARE_BUTTON, showShareButton)
                .putExtra(EXTRA_SHOW_CLOSE_BUTTON, showCloseButton)
    }
}
