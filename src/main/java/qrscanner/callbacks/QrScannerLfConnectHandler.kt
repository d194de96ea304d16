/*
 * Handles the outcome of a connect request from the QR scanner as an Action1 callback: action 0
 * receives the API response and any other action receives the error. In both paths a redirect_uri
 * read from the JSON body is passed to the delegate together with the session id. The subscriber
 * is then completed with onSuccess(null), also after a logged JSONException.
 */
package qrscanner.callbacks

import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerLfConnectDelegate
import org.json.JSONException
import org.json.JSONObject
import rx.SingleSubscriber
import rx.functions.Action1

class QrScannerLfConnectHandler(private val delegate: QrScannerLfConnectDelegate,
                                private val subscriber: SingleSubscriber<Any>,
                                private val action: Int) : Action1<Any> {

    override fun call(o: Any?) {
        when (action) {
            0 -> {
                val response = o as ApiResponse
                // Only a non-successful response is read for a redirect; a successful one goes
                // straight to onSuccess.
                if (!response.isSuccessful) try {
                    val redirectUrl = JSONObject(response.body).getString("redirect_uri")
                    val sessionId = response.sessionId
                    delegate.handleRedirect(sessionId, redirectUrl)
                } catch (e: JSONException) {
                    Logger.logError(e)
                }

                subscriber.onSuccess(null)
            }
            else -> {
                try {
                    // Errors that are not HttpError skip the redirect and still complete the
                    // subscriber.
                    if (o is HttpError) {
                        val redirectUrl = JSONObject(o.response.body).getString("redirect_uri")
                        val sessionId = o.sessionId
                        delegate.handleRedirect(sessionId, redirectUrl)
                    }
                } catch (e: JSONException) {
                    Logger.logError(e)
                }

                subscriber.onSuccess(null)
            }
        }
    }
}
