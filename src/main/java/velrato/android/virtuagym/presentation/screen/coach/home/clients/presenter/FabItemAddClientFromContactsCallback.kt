package velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter

/** The "from contacts" item of the client list's menu button: picks a contact to add. */
class FabItemAddClientFromContactsCallback(private val presenter: IxvoRioClientListPresenter) : Runnable {

    override fun run() {
        presenter.pickContact()
    }
}
