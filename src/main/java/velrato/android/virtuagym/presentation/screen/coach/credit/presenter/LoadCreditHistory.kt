/*
 * Fetches the member's credit history for the last 365 days and shows it on the presenter's view,
 * showing the empty-history state when the list is empty.
 */
package velrato.android.virtuagym.presentation.screen.coach.credit.presenter

import velrato.android.common.data.unit.Timestamp

class LoadCreditHistory(private val presenter: ClubMemberCreditDetailPresenter) {

    suspend fun loadHistory() {
        try {
            val from = Timestamp.daysFromNow(-365)
            val history = presenter.clubCreditRequester.getHistory(
                presenter.credit.clubId,
                presenter.credit.memberId,
                presenter.credit.creditType,
                from
            )
            if (history.isEmpty()) {
                presenter.view.showEmptyHistory()
            } else {
                presenter.view.showHistory(history)
            }

        } catch (e: Throwable) {
            // Any thrown failure ends in showError, and a null message is passed as an empty
            // string.
            presenter.view.showError(e.message ?: "")
        }
    }
}
