/*
 * Shows the e-mail and password form, passes each button tap to the injected
 * AccessFragmentPresenter, and carries out what that presenter asks through the View methods:
 * loading state, field errors, focus, keyboard and toasts. Login goes to the hosting activity's
 * AccessPresenter and sign-up to the Host's signUp, so the fragment works only inside an activity
 * that implements Host; any other activity fails the cast. Injection and presenter.view are set in
 * onCreate, but the lateinit widgets exist only after onCreateView, so calls that touch the form
 * are valid only once the view has been created.
 */
package velrato.android.virtuagym.presentation.widget.splashscreen.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.access.AccessFocusListener
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.widget.splashscreen.presenter.AccessFragmentPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The login form of the access screens. Checked input is handed to the host's [AccessPresenter],
 * which logs in or signs up and routes on.
 */
class AccessFragment : Fragment(), AccessFragmentPresenter.View {

    /** Splash while the logo shows alone; FORM once the login form is shown. */
    enum class AnimationState { SPLASH, FORM }

    /** The access activity that holds this form. */
    interface Host {
        /**
         * The default signUp below goes through this presenter, so an implementing activity must
         * provide it before sign-up is tapped.
         */
        val accessPresenter: AccessPresenter

        /** Signs up with the checked e-mail address and password. */
        fun signUp(email: String, password: String) = accessPresenter.signUpWithEmail(email, password)
    }

    /**
     * Injected in onCreate; the same call wires this fragment in as the presenter's view.
     */
    @Inject
    lateinit var presenter: AccessFragmentPresenter

    private lateinit var emailField: RoundedCornersInputEditText
    private lateinit var passwordField: RoundedCornersInputEditText
    private lateinit var progressBar: ProgressBar
    private lateinit var loginButton: Button
    private lateinit var signUpButton: Button

    /**
     * Starts as SPLASH and switches to FORM when the view is created or the logged-out state is
     * shown; the presenter reads it through getAnimationState.
     */
    private var animationState = AnimationState.SPLASH

    /**
     * Read on every use rather than cached: requireActivity throws when the fragment is detached,
     * and the cast fails if the activity is not a Host.
     */
    private val accessPresenter: AccessPresenter
        get() = (requireActivity() as Host).accessPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the next line touches presenter, which is lateinit and unset until
        // injection.
        Injector.getFragmentComponent(this).inject(this)
        presenter.view = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_access, container, false)
        emailField = view.findViewById(R.id.email)
        passwordField = view.findViewById(R.id.password)
        progressBar = view.findViewById(R.id.progress_bar)
        loginButton = view.findViewById(R.id.access_login)
        signUpButton = view.findViewById(R.id.access_signup)

        emailField.onFocusChangeListener = AccessFocusListener(this, 1)
        passwordField.onFocusChangeListener = AccessFocusListener(this, 0)
        // The fields' current texts are read at tap time and passed on as they are; checking them
        // is left to the presenter.
        loginButton.setOnClickListener { presenter.onLoginClicked(emailField.inputText, passwordField.inputText) }
        signUpButton.setOnClickListener { presenter.onSignUpClicked(emailField.inputText, passwordField.inputText) }
        // The form counts as shown as soon as its view is inflated.
        animationState = AnimationState.FORM
        return view
    }

    /**
     * Reverses showLoading: the spinner goes away and both buttons accept taps again.
     */
    override fun hideLoading() {
        progressBar.visibility = View.GONE
        loginButton.isEnabled = true
        signUpButton.isEnabled = true
    }

    /**
     * Both buttons are disabled while loading, so a second tap cannot start another login or
     * sign-up while one runs.
     */
    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
        loginButton.isEnabled = false
        signUpButton.isEnabled = false
    }

    override fun showNoNetworkError() {
        showMessage(getString(R.string.signuplogin_error_network_message))
    }

    /**
     * Setting null removes any error message shown on the field.
     */
    override fun clearErrors() {
        emailField.error = null
        passwordField.error = null
    }

    override fun showEmailError(minLength: Int) {
        emailField.error = getString(R.string.access_email_too_short, minLength)
    }

    override fun focusEmailField() {
        emailField.requestFocus()
    }

    override fun showPasswordError(minLength: Int) {
        passwordField.error = getString(R.string.access_password_too_short, minLength)
    }

    override fun focusPasswordField() {
        passwordField.requestFocus()
    }

    override fun hideKeyboard() {
        // The fragment's view is null before onCreateView and after its view is destroyed; then
        // there is no window to hide the keyboard from.
        val view = view ?: return
        val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Login goes straight to the activity's AccessPresenter, while sign-up goes through
     * Host.signUp, which an activity may override.
     */
    override fun doLogin(email: String, password: String) {
        accessPresenter.attemptLogin(email, password)
    }

    override fun signUp(email: String, password: String) {
        (requireActivity() as Host).signUp(email, password)
    }

    /** No authorized OAuth state is stored: the empty form is shown for a new login. */
    override fun showLoggedOutState() {
        // Re-enables the buttons and drops old errors first, then wipes only the password so the
        // typed e-mail stays, and ends with focus in the e-mail field.
        hideLoading()
        clearErrors()
        passwordField.setText("")
        animationState = AnimationState.FORM
        focusEmailField()
    }

    /**
     * requireContext throws if the fragment is no longer attached when a message arrives.
     */
    override fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun getAnimationState(): AnimationState = animationState
}
