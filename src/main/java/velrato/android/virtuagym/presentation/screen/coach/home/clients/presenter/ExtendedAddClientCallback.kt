package velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter

/** The add-client button of the client list: opens the empty add-client screen. */
class ExtendedAddClientCallback(private val presenter: IxvoRioClientListPresenter) : Runnable {

    override fun run() {
        presenter.openAddClient()
    }
}
