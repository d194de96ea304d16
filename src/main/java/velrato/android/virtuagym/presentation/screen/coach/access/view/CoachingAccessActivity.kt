/*
 * Hosts an AccessFragment whose login runs on the CoachingAccessPresenter's AccessPresenter, which
 * the fragment reaches through AccessFragment.Host. onCreate injects and attaches the AccessView
 * to that presenter, with settings built from the Smart Lock extra. Only on a fresh start does it
 * show the logged message and add the fragment, since after recreation the fragment manager
 * restores it. The access presenter runs between onStart and onStop, and Smart Lock results are
 * passed on from onActivityResult.
 */
package velrato.android.virtuagym.presentation.screen.coach.access.view

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessView
import velrato.android.virtuagym.presentation.screen.coach.access.presenter.CoachingAccessPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The access screen of the coaching features: the login form, with Smart Lock when asked. A new
 * coach signs up through the coach registration, which takes the e-mail address and password typed here.
 */
class CoachingAccessActivity : BaseActivity(), CoachingAccessPresenter.View, AccessFragment.Host {

    @Inject
    lateinit var presenter: CoachingAccessPresenter

    @Inject
    lateinit var accessView: AccessView

    override val accessPresenter: AccessPresenter
        get() = presenter.accessPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).inject(this)
        setContentView(R.layout.activity_access)
        presenter.view = this
        // A missing extra reads as false, so Smart Lock stays off unless the caller asks for it;
        // true gives Settings(false, true, true).
        val useGoogleSmartLock = intent.getBooleanExtra("extra_use_google_smart_lock", false)
        accessView.attach(presenter.accessPresenter, presenter.settings(useGoogleSmartLock))

        // Skipped on recreation, so the restored fragment is kept and the logged message is not
        // toasted a second time.
        if (savedInstanceState == null) {
            presenter.showLoggedMessage(intent.getStringExtra("extra_logged_message"))
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, AccessFragment())
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun onStop() {
        presenter.stop()
        super.onStop()
    }

    /**
     * Called by the fragment; the typed address and password travel as extras to coach onboarding.
     */
    override fun signUp(email: String, password: String) {
        startActivity(Intent(this, CoachOnboardingActivity::class.java)
            .putExtra("coach_email", email)
            .putExtra("coach_password", password))
    }

    /** Smart Lock answers its resolutions here. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after super, so fragments have received the result before Smart Lock handles it.
        accessPresenter.googleSmartLockPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
