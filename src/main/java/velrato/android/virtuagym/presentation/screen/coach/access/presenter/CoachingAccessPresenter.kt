package velrato.android.virtuagym.presentation.screen.coach.access.presenter

import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import javax.inject.Inject

/**
 * The coaches' access screen: the login is the [AccessPresenter]'s, with Google Smart Lock
 * when the screen was opened with it.
 */
class CoachingAccessPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var accessPresenter: AccessPresenter

    lateinit var view: View

    interface View {
        fun showMessage(message: String)
    }

    fun settings(useGoogleSmartLock: Boolean): AccessPresenter.Settings =
        AccessPresenter.Settings(false, useGoogleSmartLock, useGoogleSmartLock)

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

    /** A failed login sync ends the session as the access presenter does, with the API's message. */
    suspend fun onSyncError(error: HttpError?) {
        accessPresenter.onSyncError(error?.getErrorMessage() ?: "")
    }
}
