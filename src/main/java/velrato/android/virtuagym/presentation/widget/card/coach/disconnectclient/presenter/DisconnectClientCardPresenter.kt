/*
 * Drives a card that disconnects the coach's selected client. setClientProfilePicture reads the
 * selected client from the repository and passes its picture URL to the view.
 * disconnectClientFromMe wraps the interactor's disconnect between showProgress and hideProgress,
 * then reports success or error. Both methods use view, which must be assigned first.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.presenter

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.CoachClientDisconnectInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class DisconnectClientCardPresenter @Inject constructor() : Presenter() {
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    lateinit var view: View

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var coachClientDisconnectInteractor: CoachClientDisconnectInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var networkDetector: NetworkDetector

    fun setClientProfilePicture() {
        // Each call starts its own coroutine on the main dispatcher, so the view methods run on
        // the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val client = coachClientRepository.getSelectedClient()
            if (client != null) {
                // With no selected client, nothing is shown. A client without a URL passes an
                // empty string, because the view takes a non-null String.
                view.setClientProfilePicture(client.getProfilePictureUrl() ?: "")
            }
        }
    }

    fun disconnectClientFromMe() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                view.showProgress()
                coachClientDisconnectInteractor.disconnect()
                view.hideProgress()
                view.showDisconnectSuccess()
            } catch (e: Throwable) {
                view.hideProgress()
                view.showDisconnectError()
            }
        }
    }

    interface View {
        fun showConfirmation()
        fun showProgress()
        fun hideProgress()
        fun showDisconnectSuccess()
        fun showDisconnectError()
        fun setClientProfilePicture(profilePictureUrl: String)
        fun setWelriNexPicture(profilePictureUrl: String)
        fun showNetworkRequiredDialog()
    }

}
