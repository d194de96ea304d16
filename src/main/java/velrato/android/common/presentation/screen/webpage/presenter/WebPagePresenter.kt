package velrato.android.common.presentation.screen.webpage.presenter

import android.net.Uri
import androidx.lifecycle.Lifecycle
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import javax.inject.Inject

/**
 * Drives an in-app web page: the loader while a page loads, the error state, and links that
 * belong to other apps (mail, phone) rather than to the web view.
 */
class WebPagePresenter @Inject constructor() : Presenter() {

    interface View {
        fun showLoader()
        fun hideLoader()
        fun showPageError()
    }

    lateinit var view: View

    @Inject
    lateinit var lifecycle: Lifecycle

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    fun onPageStarted() {
        view.showLoader()
    }

    fun onPageFinished() {
        view.hideLoader()
    }

    fun onPageError() {
        view.hideLoader()
        view.showPageError()
    }

    /**
     * True when the link was handed to another app: mailto: opens the mail app and tel: the
     * dialer. Every other link stays in the web view.
     */
    fun handleExternalLink(url: String): Boolean {
        val uri = Uri.parse(url)
        return when (uri.scheme) {
            "mailto" -> {
                externalActionHandler.sendEmail(uri.schemeSpecificPart.substringBefore('?'), null, null)
                true
            }
            "tel" -> {
                externalActionHandler.dial(uri.schemeSpecificPart)
                true
            }
            else -> false
        }
    }
}
