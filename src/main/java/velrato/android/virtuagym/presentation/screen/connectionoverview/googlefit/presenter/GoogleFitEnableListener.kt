/*
 * Handles the result of enabling Google Fit. On success it fetches the last 24 hours of activities
 * and reloads the device list once they arrive. On failure it reloads the list right away.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.presenter

import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor

class GoogleFitEnableListener(private val presenter: GoogleFitConnectionOverviewPresenter) : GoogleFitInteractor.Listener {
    override fun onGoogleFitConnected() {
        // Only a success handler is attached, so the reload happens only after a successful fetch.
        presenter.subscriptions.add(
                presenter.googleFitActivityInteractor.fetchActivitiesInLast24Hours()
                        .applySchedulers()
                        .subscribeOnSuccess(GoogleFitRetrieveActivitiesCallback(presenter))
        )
    }

    override fun onGoogleFitConnectionFailed() {
        presenter.view.reloadDevices()
    }
}
