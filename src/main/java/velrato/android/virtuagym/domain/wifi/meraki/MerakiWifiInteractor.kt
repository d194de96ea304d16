package velrato.android.virtuagym.domain.wifi.meraki

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Joins the club's guest Wi-Fi, whose name and key the app's build carries; a build without a
 * network name reports a connection error.
 */
class MerakiWifiInteractor @Inject constructor() {

    @Inject
    lateinit var wifiConnectInteractor: WifiConnectInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    fun connect(listener: WifiConnectInteractor.Listener) {
        val ssid = resourceRetriever.getString(R.string.meraki_wifi_ssid)
        if (ssid.isBlank()) {
            listener.onConnectionError()
            return
        }
        val passphrase = resourceRetriever.getString(R.string.meraki_wifi_passphrase).ifBlank { null }
        wifiConnectInteractor.connect(ssid, passphrase, listener)
    }
}
