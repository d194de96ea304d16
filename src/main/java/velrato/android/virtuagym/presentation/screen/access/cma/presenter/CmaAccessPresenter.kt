package velrato.android.virtuagym.presentation.screen.access.cma.presenter

import android.content.Context
import velrato.android.common.presentation.base.Presenter
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import javax.inject.Inject

/**
 * The CMA access screen: the login itself is the [AccessPresenter]'s; this presenter adds the
 * message the screen was opened with and the VG-OAuth state that a token exchange updates.
 */
class CmaAccessPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var accessPresenter: AccessPresenter

    @Inject
    lateinit var context: Context

    val vgOauthStatePrefsInteractor: VgOauthStatePrefsInteractor
        get() = VgOauthStatePrefsInteractor.getInstance(context)

    lateinit var view: View

    interface View {
        fun showMessage(message: String)
    }

    /** A non-empty logged message tells why the user was sent to this screen. */
    fun showLoggedMessage(loggedMessage: String?) {
        if (!loggedMessage.isNullOrEmpty()) {
            view.showMessage(loggedMessage)
        }
    }

    fun start() {
        accessPresenter.start()
    }

    fun stop() {
        accessPresenter.stop()
    }
}
