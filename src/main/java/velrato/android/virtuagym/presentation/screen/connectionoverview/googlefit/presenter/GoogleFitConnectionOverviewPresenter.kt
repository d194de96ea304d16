/*
 * Holds the Google Fit interactors, the view and a CompositeSubscription. enableGoogleFit passes
 * the interactor a GoogleFitEnableListener, which reads these fields back through this presenter.
 * view is lateinit and set from outside, so it must be assigned before enabling, or the listener's
 * reload throws.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.presenter

import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.googlefit.GoogleFitActivityInteractor
import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class GoogleFitConnectionOverviewPresenter @Inject constructor() : Presenter() {
    @Inject lateinit var googleFitInteractor: GoogleFitInteractor
    @Inject lateinit var googleFitActivityInteractor: GoogleFitActivityInteractor

    lateinit var view: ConnectionOverviewPresenter.View
    /**
     * GoogleFitEnableListener adds its activity fetch to this composite, so the subscription is
     * kept here rather than in the listener.
     */
    val subscriptions = CompositeSubscription()

    /** Signs in with Google and turns Google Fit on; the list is refreshed either way. */
    fun enableGoogleFit() {
        googleFitInteractor.enable(GoogleFitEnableListener(this))
    }
}
