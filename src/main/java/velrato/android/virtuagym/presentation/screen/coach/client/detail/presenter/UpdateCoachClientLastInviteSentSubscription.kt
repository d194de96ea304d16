/*
 * Callback that tells the activate-client bus an invite was sent, but only while the presenter
 * holds a loaded client.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

class UpdateCoachClientLastInviteSentSubscription(private val presenter: ActivateCoachClientPresenter) : (Int) -> Unit {

    override fun invoke(coachClientIdLong: Int) {
        presenter.coachClient?.let {
            presenter.activateClientBus.notifyInviteSent()
        }
    }
}
