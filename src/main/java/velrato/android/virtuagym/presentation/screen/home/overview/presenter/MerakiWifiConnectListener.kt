/*
 * Turns each WifiConnectInteractor callback into one call on the presenter's view, reading the
 * message text through the presenter's resourceRetriever. It holds only the presenter, so the
 * presenter's view and resourceRetriever must already be set when callbacks arrive. onConnected
 * shows the state without any text.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import android.net.Network
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/* Show connection state on the home view */
class MerakiWifiConnectListener(private val presenter: HomePresenter) : WifiConnectInteractor.Listener {
    override fun onConnecting() {
        presenter.view.showConnecting(presenter.resourceRetriever.getString(R.string.wifi_connecting))
    }

    override fun onConnectionError() {
        presenter.view.showError(presenter.resourceRetriever.getString(R.string.wifi_connection_error))
    }

    override fun onConnected() {
        presenter.view.showConnected()
    }

    /**
     * The Android-version case and the disabled-Wi-Fi case both go to showError.
     */
    override fun onRequiresAndroid5() {
        presenter.view.showError(presenter.resourceRetriever.getString(R.string.feature_requires_android_5))
    }

    override fun onEnableWifi() {
        presenter.view.showError(presenter.resourceRetriever.getString(R.string.wifi_please_enable))
    }

    override fun onSuggestionCreated() {
        presenter.view.showMessage(presenter.resourceRetriever.getString(R.string.wifi_suggestion_created))
    }

    override fun onNetworkConnected(network: Network?) {
        presenter.view.showError(presenter.resourceRetriever.getString(R.string.wifi_connected))
    }
}
