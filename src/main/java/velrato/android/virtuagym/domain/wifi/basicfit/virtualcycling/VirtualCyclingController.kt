package velrato.android.virtuagym.domain.wifi.basicfit.virtualcycling

import android.net.Network
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Connects the phone to the virtual cycling room's Wi-Fi, over which the room's audio plays;
 * the network's name and key come with the app's build.
 */
class VirtualCyclingController @Inject constructor() {

    @Inject
    lateinit var wifiConnectInteractor: WifiConnectInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    interface Listener {
        fun onConnecting()

        fun onConnectionFailed()

        fun onConnected()

        fun onRequiresAndroid5()
    }

    fun connect(listener: Listener) {
        val ssid = resourceRetriever.getString(R.string.virtual_cycling_wifi_ssid)
        if (ssid.isBlank()) {
            listener.onConnectionFailed()
            return
        }
        val passphrase = resourceRetriever.getString(R.string.virtual_cycling_wifi_passphrase).ifBlank { null }
        wifiConnectInteractor.connect(ssid, passphrase, object : WifiConnectInteractor.Listener {
            override fun onConnecting() = listener.onConnecting()

            override fun onConnectionError() = listener.onConnectionFailed()

            override fun onConnected() = listener.onConnected()

            override fun onRequiresAndroid5() = listener.onRequiresAndroid5()

            // Wi-Fi is off and may not be switched on by apps: the room cannot be reached.
            override fun onEnableWifi() = listener.onConnectionFailed()

            override fun onSuggestionCreated() = listener.onConnecting()

            override fun onNetworkConnected(network: Network?) = listener.onConnected()
        })
    }
}
