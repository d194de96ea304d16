/*
 * Gates login and sign-up on network availability and a six-character minimum for email and
 * password, then drives the View through errors, focus and the keyboard. The view field must be
 * assigned before any handler runs. When a dev preference is set, login ignores the credentials
 * and checks a stored auth state instead.
 */
package velrato.android.virtuagym.presentation.widget.splashscreen.presenter

import android.content.Context

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.presentation.base.Presenter
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment

import javax.inject.Inject

class AccessFragmentPresenter @Inject constructor(

) : Presenter() {

    /**
     * The presenter calls doLogin and signUp only after validateCredentials passes.
     */
    interface View {
        fun hideLoading()
        fun showLoading()
        fun showNoNetworkError()
        fun clearErrors()
        fun showEmailError(minLength: Int)
        fun focusEmailField()
        fun showPasswordError(minLength: Int)
        fun focusPasswordField()
        fun hideKeyboard()
        fun doLogin(email: String, password: String)
        fun signUp(email: String, password: String)
        fun showLoggedOutState()
        fun showMessage(message: String)
        fun getAnimationState(): AccessFragment.AnimationState
    }

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var context: Context

    lateinit var view: View

    /**
     * When offline, only the network error is shown and no length check runs. Example: with email
     * "abc" (3 characters) and password "secret1" (7), the email error gets 6, the email field is
     * focused and successCallback is not run.
     */
    fun validateCredentials(email: String, password: String, successCallback: () -> Unit) {
        if (networkDetector.isConnected()) {
            // Basic validation: both fields need at least 6 characters
            val isEmailValid = email.length >= 6
            val isPasswordValid = password.length >= 6

            if (isEmailValid && isPasswordValid) {
                view.clearErrors()
                view.hideKeyboard()
                successCallback.invoke()
            } else {
                // Show error messages
                if (!isEmailValid) {
                    view.showEmailError(6)
                    view.focusEmailField()
                }
                if (!isPasswordValid) {
                    view.showPasswordError(6)
                    // When both fields are too short, focus stays on the email field, which was
                    // focused above.
                    if (isEmailValid) {
                        // Focus on the password, if the email is valid
                        view.focusPasswordField()
                    }
                }
            }
        } else {
            view.showNoNetworkError()
        }
    }

    fun onLoginClicked(email: String, password: String) {
        // A missing preference reads as false, so the normal validation path runs; when it is
        // true, the typed email and password are never used.
        if (VelratoAppBase.prefs.getBoolean("dev.force_vg_oauth_authentication", false)) {
            val authState = VgOauthStatePrefsInteractor.getInstance(context).authState
            if (!authState.isAuthorized) {
                view.showLoggedOutState()
            } else {
                // The stored auth state is already authorized
                view.showMessage("User is already logged in")
            }
        } else {
            validateCredentials(email, password) { view.doLogin(email, password) }
        }
    }

    fun onSignUpClicked(email: String, password: String) {
        validateCredentials(email, password) { view.signUp(email, password) }
    }

    companion object
}
