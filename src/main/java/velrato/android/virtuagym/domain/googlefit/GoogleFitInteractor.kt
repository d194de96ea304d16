package velrato.android.virtuagym.domain.googlefit

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.core.app.ActivityCompat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import javax.inject.Inject

/**
 * Connects the user's health-service account from a screen: sign-in with the fitness scopes
 * (answered in the screen's activity result), disconnecting and the connection tip.
 */
class GoogleFitInteractor @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var client: GoogleFitClient

    @Inject
    lateinit var googleFit: GoogleFit

    @Inject
    lateinit var permissionChecker: PermissionChecker

    private var listener: Listener? = null

    private var onSignedIn: (() -> Unit)? = null

    interface Listener {
        fun onGoogleFitConnected()

        fun onGoogleFitConnectionFailed()
    }

    /** Connects and reports the outcome to [listener]. */
    fun enable(listener: Listener) {
        this.listener = listener
        signIn { listener.onGoogleFitConnected() }
    }

    /** Runs [onSignedIn] once the account grants the fitness scopes, asking the user if needed. */
    fun signIn(onSignedIn: () -> Unit) {
        if (client.hasPermissions()) {
            googleFit.isEnabled = true
            onSignedIn()
            return
        }
        this.onSignedIn = onSignedIn
        activity.startActivityForResult(GoogleSignIn.getClient(activity, client.signInOptions).signInIntent, REQUEST_SIGN_IN)
    }

    /** The screen hands every activity result here; only the sign-in's is taken. */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode != REQUEST_SIGN_IN) {
            return
        }
        val callback = onSignedIn
        onSignedIn = null
        if (resultCode == Activity.RESULT_OK && client.hasPermissions()) {
            googleFit.isEnabled = true
            callback?.invoke()
        } else {
            listener?.onGoogleFitConnectionFailed()
        }
    }

    fun disconnect() {
        googleFit.isEnabled = false
        client.revokeAccess()
    }

    fun dismissTip() {
        googleFit.isTipDismissed = true
    }

    /** From Android 10 on, reading the step counts in the background needs activity recognition. */
    fun requestBackgroundGoogleFitPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && googleFit.isEnabled &&
            !permissionChecker.isGranted(Manifest.permission.ACTIVITY_RECOGNITION)) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), REQUEST_ACTIVITY_RECOGNITION)
        }
    }

    companion object {
        const val REQUEST_SIGN_IN = 9101
        const val REQUEST_ACTIVITY_RECOGNITION = 9102
    }
}
