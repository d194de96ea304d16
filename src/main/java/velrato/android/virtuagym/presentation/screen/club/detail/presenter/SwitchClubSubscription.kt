/*
 * Handles a finished club switch: it ignores the returned Club, hides progress and shows the
 * active-club state.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import velrato.android.common.domain.model.club.Club

class SwitchClubSubscription(private val presenter: ClubDetailPresenter) : (Club) -> Unit {

    override fun invoke(clubItem: Club) {
        with(presenter.view) {
            hideProgress()
            showActiveClubState()
        }
    }

}
