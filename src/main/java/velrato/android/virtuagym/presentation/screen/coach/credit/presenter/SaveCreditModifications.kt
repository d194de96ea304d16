/*
 * Saves the pending credit change through the edit interactor, with the view's description and an
 * optional expiration date, while the view shows progress. A successful result finishes the
 * screen. An unsuccessful result or any thrown error shows the save error instead, and progress is
 * hidden on every path.
 */
package velrato.android.virtuagym.presentation.screen.coach.credit.presenter

import velrato.android.common.data.unit.Timestamp

class SaveCreditModifications(private val presenter: ClubMemberCreditDetailPresenter) {

    suspend fun saveModifications() {
        try {
            // Show loading
            presenter.view.showProgress()

            var expirationDate: Timestamp? = null
            // The chosen calendar is converted through its epoch milliseconds; when no date was
            // picked, null is passed.
            if (presenter.selectedDate != null) {
                expirationDate = Timestamp.fromMillis(presenter.selectedDate!!.timeInMillis)
            }

            val credit = presenter.editInteractor.saveCreditChanges(
                presenter.credit,
                presenter.creditDelta,
                presenter.view.getDescription(),
                expirationDate
            )

            // Hide loading
            presenter.view.hideProgress()
            if (credit.isSuccessful) {
                // Success
                presenter.view.finish()
            } else {
                // Show error alert
                presenter.view.showSaveError()
            }

        } catch (e: Throwable) {
            // Progress is hidden here too, because the throw skips the hideProgress call above.
            presenter.view.hideProgress()
            presenter.view.showSaveError()
        }
    }

}
