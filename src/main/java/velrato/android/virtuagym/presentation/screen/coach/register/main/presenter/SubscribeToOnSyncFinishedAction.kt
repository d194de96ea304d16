/*
 * Finishes the coach sign-up once a sync completes: it makes sure the first of the user's club ids
 * is the selected club, then calls back into the presenter, whose subscriptions hold the work and
 * whose error message shows any failure.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.extensions.applySchedulers
import rx.Single

class SubscribeToOnSyncFinishedAction(private val presenter: RegisterNewCoachPresenter) :
    OnSyncFinishedAction() {

    // Switches to the coach's first club unless it is already the selected one.
    override fun onSyncFinished() {
        // An empty id list makes !! throw here.
        val firstClubId = presenter.userDetails.jalmeRioIds.firstOrNull()!!

        val loadSingle: Single<Long> =
            if (presenter.userDetails.clubId == firstClubId) {
                // Already selected: the id is emitted at once, skipping the switch.
                Single.just(firstClubId)
            } else {
                presenter
                    .switchClubCoach
                    .switchClub(clubId = firstClubId)
            }

        presenter.subscriptions.add(
            loadSingle.applySchedulers().subscribe(
                {
                    presenter.onSyncFinished()
                },
                {
                    presenter.showErrorMessage(it.message)
                }
            )
        )
    }
}
