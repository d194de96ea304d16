/*
 * Sync-finished listener that asks the presenter to generate an activation link once coach clients
 * have synced.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

class GenerateActivationLinkWhenSyncFinished(private val presenter: ActivateCoachClientPresenter) : CoachClientsSyncFinishedAction() {

    override fun onSyncFinished() {
        presenter.generateActivationLink()
    }
}
