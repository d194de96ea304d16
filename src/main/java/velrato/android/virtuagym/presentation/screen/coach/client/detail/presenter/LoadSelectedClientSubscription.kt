/*
 * Success callback for loading the selected client; it stores the client on the presenter, where
 * the activation checks read it.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import velrato.android.coaching.domain.model.client.CoachClient

class LoadSelectedClientSubscription(private val presenter: ActivateCoachClientPresenter) : (CoachClient) -> Unit {

    override fun invoke(coachClient: CoachClient) {
        presenter.coachClient = coachClient
    }
}
