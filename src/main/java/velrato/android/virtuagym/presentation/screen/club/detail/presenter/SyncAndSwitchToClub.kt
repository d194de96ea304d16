/*
 * Starts switching to the club currently shown: it loads that club with its features on IO
 * schedulers and hands the result to SwitchClubSubscription. The subscription is kept in the
 * presenter's composite.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import velrato.android.common.extensions.applyIoSchedulers
import velrato.android.common.extensions.subscribeAndApplySchedulers

class SyncAndSwitchToClub(private val presenter: ClubDetailPresenter) : () -> Unit {

    override fun invoke() {
        // The !! below relies on this check; nothing happens before an item has loaded.
        if (presenter.currentItem != null) {
            val switchClubSubscription =
                    presenter.switchClub
                            .loadClubWithFeatures(presenter.currentItem!!.clubId)
                            .applyIoSchedulers()
                            .subscribeAndApplySchedulers(SwitchClubSubscription(presenter))

            presenter.subscriptions.add(switchClubSubscription)
        }
    }
}
