/*
 * Hosts the access screen. It wires CmaAccessPresenter and AccessView to one shared
 * AccessPresenter, shows AccessFragment in its container, and offers a button to the custom
 * membership login. The presenter is started and stopped with the activity's visible lifetime.
 */
package velrato.android.virtuagym.presentation.screen.access.cma.view

import android.os.Bundle
import android.view.View
import android.widget.Toast
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.cma.presenter.CmaAccessPresenter
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessView
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view.CmaCustomLoginActivity
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The app's start for club members: the login form, or straight on for a logged-in user. */
class CmaAccessActivity : BaseActivity(), CmaAccessPresenter.View, AccessFragment.Host {

    @Inject
    lateinit var presenter: CmaAccessPresenter

    @Inject
    lateinit var accessView: AccessView

    /**
     * Hands AccessFragment the same AccessPresenter that accessView is attached to, so the
     * fragment and the dialogs drive one login.
     */
    override val accessPresenter: AccessPresenter
        get() = presenter.accessPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first, because presenter and accessView are lateinit and are used below.
        Injector.getActivityComponent(this).inject(this)
        setContentView(R.layout.activity_cma_access)
        // Must be set before showLoggedMessage below, which calls view.showMessage.
        presenter.view = this
        findViewById<View>(R.id.cma_connect_membership).setOnClickListener {
            startActivity(CmaCustomLoginActivity.getCallingIntent(this))
        }
        accessView.attach(presenter.accessPresenter, AccessPresenter.Settings.build())

        // Runs only on first creation: after a recreation, the fragment manager restores
        // AccessFragment and the message is not shown again.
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
        // Stops the presenter before super.onStop, the reverse of onStart, which starts it after
        // super.
        presenter.stop()
        super.onStop()
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
