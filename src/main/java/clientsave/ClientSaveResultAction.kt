package clientsave

import rx.functions.Action1
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.AddClientPresenter

/**
 * Kind 0 handles a saved client: the coach goes on to it. Kind 1 handles a failed save: the error
 * (the server's message when it refused the client) is shown and the complete button can be tapped again.
 */
class ClientSaveResultAction<T>(val presenter: AddClientPresenter, val kind: Int) : Action1<T> {

    override fun call(value: T) {
        val view = presenter.view
        if (kind == 0) {
            view.goToClientList()
        } else {
            Logger.error(value as Throwable)
            view.enableCompleteButton()
            // The server's refusal is shown as it words it; any other failure is the network's.
            if (value is HttpError) view.showError(value.getErrorMessage()) else view.showNetworkError()
        }
    }
}
