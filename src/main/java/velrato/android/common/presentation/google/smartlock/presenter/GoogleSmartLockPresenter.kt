/*
 * Connects a view to the Google Smart Lock credentials API so it can read, save and delete
 * password credentials. attachView must be called first, because it builds the GoogleApiClient and
 * sets the lateinit view that the other methods use. requestCredential and saveCredential pass
 * results straight to the view. When Google needs user consent, they start a system prompt under
 * RC_READ or RC_SAVE, and the host must forward that result to onActivityResult. A save that fails
 * because the client is not connected is kept in pendingCredential and tried again from
 * onConnected.
 */
package velrato.android.common.presentation.google.smartlock.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvingResultCallbacks
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status

import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.google.smartlock.view.GoogleSmartLockView
import velrato.android.logging.Logger

import javax.inject.Inject

class GoogleSmartLockPresenter @Inject constructor() : Presenter(), GoogleApiClient.OnConnectionFailedListener,
    GoogleApiClient.ConnectionCallbacks {
    lateinit var view: GoogleSmartLockView
    private lateinit var googleApiClient: GoogleApiClient
    /**
     * Set by requestCredential or by an RC_READ result; deleteCredential removes this credential.
     */
    var readCredential: Credential? = null
    /**
     * A credential still waiting to be saved; only the callbacks in saveCredentialIfConnected
     * clear it.
     */
    private var pendingCredential: Credential? = null

    override fun onConnected(connectionHint: Bundle?) {
        // Retries a save that could not run before the client connected.
        pendingCredential?.let {
            saveCredentialIfConnected(it)
        }
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Logger.d("onConnectionFailed:$connectionResult")
    }

    private fun saveCredentialIfConnected(credential: Credential) {
        // Stored before the connection check, so a save on a disconnected client is kept for the
        // next onConnected.
        this.pendingCredential = credential
        if (googleApiClient.isConnected) {
            // On a failure that can be resolved, ResolvingResultCallbacks starts the resolution
            // itself with RC_SAVE, so that outcome comes back through onActivityResult.
            val callback = object : ResolvingResultCallbacks<Status>(view.getActivity(), RC_SAVE) {
                override fun onSuccess(result: Status) {
                    Logger.d("save:SUCCESS:$result")
                    pendingCredential = null
                    view.onCredentialSaveFinished()
                }

                override fun onUnresolvableFailure(status: Status) {
                    Logger.d("save:FAILURE:$status")
                    pendingCredential = null
                    view.onCredentialSaveFinished()
                }
            }
            Auth.CredentialsApi.save(googleApiClient, credential).setResultCallback(callback)
        }
    }

    fun saveCredential(username: String, password: String) {
        // The username becomes the credential id, and the password is stored with it.
        val credential = Credential.Builder(username).setPassword(password).build()
        try {
            // A success carries no resolution, so it goes straight to onCredentialSaveFinished. A
            // status that needs user consent opens the prompt instead, and the view is told later
            // from onActivityResult.
            val resultCallback = ResultCallback<Status> { status ->
                if (status.hasResolution()) {
                    status.startResolutionForResult(view.getActivity(), RC_SAVE)
                } else {
                    view.onCredentialSaveFinished()
                }
            }
            // The client may not be connected yet; on an IllegalStateException the credential is
            // kept as pending and saved from onConnected.
            Auth.CredentialsApi.save(googleApiClient, credential).setResultCallback(resultCallback)
        } catch (e: IllegalStateException) {
            pendingCredential = credential
        }
    }

    /**
     * getParcelableExtra(String) is deprecated on newer Android versions.
     */
    @Suppress("DEPRECATION")
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes other than RC_READ and RC_SAVE are ignored, so the host can send every
        // activity result here.
        when (requestCode) {
            RC_READ -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The prompt returns the chosen credential under Credential.EXTRA_KEY.
                        val credential = data.getParcelableExtra<Credential>(Credential.EXTRA_KEY)

                        if (credential != null) {
                            readCredential = credential
                            view.onCredentialRetrieved(credential)
                        } else {
                            Logger.e(message = "Credential Read Failed : result ok : data ok : credential null")
                        }
                    } else {
                        Logger.e(message = "Credential Read Failed : result ok : data null")
                    }
                } else {
                    Logger.e("Credential Read Failed")
                }
            }
            RC_SAVE -> {
                if (resultCode == Activity.RESULT_OK) {
                    Logger.d(message = "Credentials saved.")
                } else {
                    Logger.d(message = "Credential save failed.")
                }
                // The view is told the save has finished whether the user accepted or declined.
                view.onCredentialSaveFinished()
            }
        }
    }

    fun deleteCredential() {
        readCredential?.let {
            // The isInitialized check keeps this from throwing before attachView. The delete
            // result is not observed.
            if (::googleApiClient.isInitialized && googleApiClient.isConnected) {
                Auth.CredentialsApi.delete(googleApiClient, it)
            }
        }
    }

    fun attachView(view: GoogleSmartLockView) {
        this.view = view
        // enableAutoManage ties the client's connect and disconnect to the activity's lifecycle,
        // and connection failures go to onConnectionFailed.
        googleApiClient = GoogleApiClient.Builder(view.getActivity())
            .addConnectionCallbacks(this)
            .enableAutoManage(view.getActivity(), this)
            .addApi(Auth.CREDENTIALS_API)
            .build()
    }

    fun disconnect() {
        // Ends auto-management before disconnecting, so the activity does not reconnect the
        // client.
        googleApiClient.stopAutoManage(view.getActivity())
        googleApiClient.disconnect()
    }

    fun requestCredential() {
        // A success with no credential does nothing, and a failure without a resolution is dropped
        // without telling the view.
        val resultCallback = ResultCallback<CredentialRequestResult> { result ->
            if (result.status.isSuccess) {
                result.credential?.let {
                    readCredential = it
                    view.onCredentialRetrieved(it)
                }
            } else if (result.status.hasResolution()) {
                // The user's choice comes back through onActivityResult as RC_READ.
                result.status.startResolutionForResult(view.getActivity(), RC_READ)
            }
        }
        // Asks only for saved password credentials.
        Auth.CredentialsApi.request(googleApiClient, CredentialRequest
            .Builder()
            .setSupportsPasswordLogin(true)
            .build()
        ).setResultCallback(resultCallback)
    }

    companion object {
        /**
         * These codes tell the two flows apart in onActivityResult, so they must differ from any
         * other request codes the host activity uses.
         */
        const val RC_READ = 1
        const val RC_SAVE = 2
    }
}
