/*
 * Handles Smart Lock API results for a GoogleSmartLockPresenter, with the branch picked by the
 * type given at construction. Type 0 treats the result as a credential request: on success it
 * stores the credential on the presenter and passes it to the view, and on RESOLUTION_REQUIRED it
 * launches the resolution with request code 1. Any other type acts only on a failed status that
 * has a resolution, launching it with request code 2.
 */
package app.auth.smartlock

import android.content.IntentSender
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter
import velrato.android.logging.Logger

class SmartLockCredentialCallback(
        private val presenter: GoogleSmartLockPresenter,
        private val type: Int
) : ResultCallback<Result> {


    override fun onResult(result: Result) {
        when (type) {
            0 -> {
                // The cast throws ClassCastException if a type-0 callback receives a Result of
                // another kind.
                val requestResult = result as CredentialRequestResult
                val status = requestResult.status
                if (status.isSuccess) {
                    val credential = requestResult.credential!!
                    presenter.readCredential = credential
                    presenter.view.onCredentialRetrieved(credential)
                } else {
                    // Failures other than RESOLUTION_REQUIRED end here with no call to the
                    // presenter or view.
                    if (status.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            status.startResolutionForResult(presenter.view.getActivity(), 1)
                        } catch (e: IntentSender.SendIntentException) {
                            Logger.logException(e)
                        }

                    }
                }
            }
            else -> {
                val status = result.status
                if (status.isSuccess) {
                    // success
                } else if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(presenter.view.getActivity(), 2)
                    } catch (e: IntentSender.SendIntentException) {
                        // ignored
                    }

                }
            }
        }
    }
}
