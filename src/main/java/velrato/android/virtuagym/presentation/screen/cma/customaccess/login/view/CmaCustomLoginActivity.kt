/*
 * Collects an e-mail address, password and member number, and hands the login to
 * CmaCustomLoginPresenter. The presenter reads these values back through the View properties each
 * time it asks for them. onCreate injects, inflates and binds the fields. It then sets the
 * presenter as its own view and as the attached view of its customAccessPresenter, all before the
 * button can call login(). The access presenter runs between onStart and onStop, and the custom
 * access subscriptions are cleared in onDestroy. Problems come back as field errors or long
 * toasts.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.presenter.CmaCustomLoginPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.model.CmaCustomRegistrationInfo
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * A club member logs in with an existing account and the member number the club knows them by;
 * the account is then connected to the club.
 */
class CmaCustomLoginActivity : BaseActivity(), CmaCustomLoginPresenter.View {

    @Inject
    lateinit var presenter: CmaCustomLoginPresenter

    private lateinit var emailField: EditText
    private lateinit var passwordField: EditText
    private lateinit var memberNumberField: EditText

    override val settings: AccessPresenter.Settings = AccessPresenter.Settings.build()

    /**
     * Read fresh on each access and trimmed; the password below is returned exactly as typed.
     */
    override val email: String
        get() = emailField.text.toString().trim()

    override val password: String
        get() = passwordField.text.toString()

    /**
     * Builds a new one-element list on each access: the trimmed member number under the key
     * IDENTIFIER_MEMBER_NUMBER, so " 1234 " is sent as "1234".
     */
    override val registrationInfo: CmaCustomRegistrationInfo
        get() = CmaCustomRegistrationInfo(
            listOf(ClubMemberIdentifier(IDENTIFIER_MEMBER_NUMBER, memberNumberField.text.toString().trim()))
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before presenter is touched, because reading an unset lateinit
        // property throws.
        Injector.getActivityComponent(this).inject(this)
        setContentView(R.layout.activity_cma_custom_login)
        emailField = findViewById(R.id.email)
        passwordField = findViewById(R.id.password)
        memberNumberField = findViewById(R.id.member_number)

        // Both links are made before the click listener is set, so a tap on the button finds them
        // in place.
        presenter.view = this
        presenter.customAccessPresenter.attachView(presenter)
        findViewById<Button>(R.id.cma_custom_login).setOnClickListener { presenter.login() }
    }

    override fun onStart() {
        super.onStart()
        presenter.customAccessPresenter.accessPresenter.start()
    }

    override fun onStop() {
        // Stopped before super.onStop, the reverse of onStart, where it starts after super.
        presenter.customAccessPresenter.accessPresenter.stop()
        super.onStop()
    }

    override fun onDestroy() {
        // Unsubscribes every subscription of the custom access flow still held, so none outlive
        // the activity.
        presenter.customAccessPresenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun showNoNetwork() {
        Toast.makeText(this, R.string.signuplogin_error_network_message, Toast.LENGTH_LONG).show()
    }

    /**
     * Only the e-mail and password fields are cleared; the member number field is never given an
     * error here.
     */
    override fun clearFieldErrors() {
        emailField.error = null
        passwordField.error = null
    }

    override fun hideProgress() {
        // The progress indicator belongs to the custom access presenter's accessView, not to this
        // screen.
        presenter.customAccessPresenter.accessView.hideProgress()
    }

    override fun showEmailError() {
        emailField.error = getString(R.string.email_invalid)
    }

    override fun showPasswordError() {
        passwordField.error = getString(R.string.cma_password_length)
    }

    override fun showMessage(messageResourceId: Int) {
        Toast.makeText(this, messageResourceId, Toast.LENGTH_LONG).show()
    }

    companion object {
        const val IDENTIFIER_MEMBER_NUMBER = "member_number"

        fun getCallingIntent(context: Context): Intent = Intent(context, CmaCustomLoginActivity::class.java)
    }
}
