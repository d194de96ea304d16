package velrato.android.virtuagym.presentation.screen.scanner.result

import android.net.Uri
import app.dataloading.DeferredSingleTask
import rx.Single
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.qrcode.requester.QrCodeRequester
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * Sends a scanned equipment code to the API; the answer names the page (with the login session)
 * that connects the equipment, and that page is opened.
 */
class QrScannerLfConnectDelegate @Inject constructor() {

    @Inject
    lateinit var qrCodeRequester: QrCodeRequester

    @Inject
    lateinit var navigator: Navigator

    fun connect(qrContent: String) {
        Single.create(DeferredSingleTask(qrContent, this)).subscribe({ }, { Logger.logException(it) })
    }

    fun handleRedirect(sessionId: String?, redirectUrl: String) {
        val url = Uri.parse(redirectUrl).buildUpon().apply {
            if (sessionId != null) appendQueryParameter("session_id", sessionId)
        }.build().toString()
        navigator.openExternalUrlOrWebPage(url, "")
    }
}
