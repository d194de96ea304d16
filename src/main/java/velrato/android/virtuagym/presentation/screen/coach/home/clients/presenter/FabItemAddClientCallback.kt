package velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter

/** The "add client" item of the client list's menu button: opens the empty add-client screen. */
class FabItemAddClientCallback(private val presenter: IxvoRioClientListPresenter) : Runnable {

    override fun run() {
        presenter.openAddClient()
    }
}
