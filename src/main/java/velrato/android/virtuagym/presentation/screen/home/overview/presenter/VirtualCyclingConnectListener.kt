/*
 * Maps each VirtualCyclingController callback to one call on the presenter's view, reading the
 * text through the presenter's resourceRetriever. subscribeToDeeplinks makes a new instance for
 * every virtual cycling deep link event.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.virtuagym.domain.wifi.basicfit.virtualcycling.VirtualCyclingController
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/* Show connection state on the home view */
class VirtualCyclingConnectListener(private val presenter: HomePresenter) : VirtualCyclingController.Listener {
    override fun onConnecting() {
        presenter.view.showConnecting(presenter.resourceRetriever.getString(R.string.connecting))
    }

    /**
     * Failures and the Android-version case both reach showError, and only onConnected shows a
     * state without text.
     */
    override fun onConnectionFailed() {
        presenter.view.showError(presenter.resourceRetriever.getString(R.string.virtual_cycling_connection_failed))
    }

    override fun onConnected() {
        presenter.view.showConnected()
    }

    override fun onRequiresAndroid5() {
        presenter.view.showError(presenter.resourceRetriever.getString(R.string.feature_requires_android_5))
    }
}
