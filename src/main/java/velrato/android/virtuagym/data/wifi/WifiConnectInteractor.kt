package velrato.android.virtuagym.data.wifi

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.dispatch2.SwitchRunnable
import kotlin.jvm.internal.Ref
import javax.inject.Inject

/**
 * Joins a Wi-Fi network by name. From Android 10 on, apps may only suggest networks and ask for
 * one, and may not switch Wi-Fi on; before that the network is configured and enabled directly,
 * switching Wi-Fi on first when it is off.
 */
class WifiConnectInteractor @Inject constructor() {

    @Inject
    lateinit var wifiManager: WifiManager

    @Inject
    lateinit var connectivityManager: ConnectivityManager

    val handler = Handler(Looper.getMainLooper())

    /** Polls, after Wi-Fi was switched on, until it is on; then joins. */
    lateinit var retryRunnable: Runnable

    interface Listener {
        fun onConnecting()

        fun onConnectionError()

        fun onConnected()

        fun onRequiresAndroid5()

        fun onEnableWifi()

        fun onSuggestionCreated()

        fun onNetworkConnected(network: Network?)
    }

    /** An open network when [passphrase] is null, else a WPA2 one. */
    fun connect(ssid: String, passphrase: String?, listener: Listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            listener.onRequiresAndroid5()
            return
        }
        listener.onConnecting()
        if (!wifiManager.isWifiEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                listener.onEnableWifi()
                return
            }
            @Suppress("DEPRECATION")
            wifiManager.isWifiEnabled = true
            // Wi-Fi takes a moment to come up: checked every 100 ms, about 3 s at most.
            retryRunnable = SwitchRunnable(this, { join(ssid, passphrase, listener) }, Ref.IntRef())
            handler.postDelayed(retryRunnable, RETRY_DELAY_MILLIS)
            return
        }
        join(ssid, passphrase, listener)
    }

    private fun join(ssid: String, passphrase: String?, listener: Listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            suggest(ssid, passphrase, listener)
        } else {
            configure(ssid, passphrase, listener)
        }
    }

    private fun suggest(ssid: String, passphrase: String?, listener: Listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        val suggestion = WifiNetworkSuggestion.Builder().setSsid(ssid).apply {
            passphrase?.let { setWpa2Passphrase(it) }
        }.build()
        val status = wifiManager.addNetworkSuggestions(listOf(suggestion))
        if (status != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS &&
            status != WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE) {
            listener.onConnectionError()
            return
        }
        listener.onSuggestionCreated()
        // The suggestion is used from the next scan on; asking for the network joins it now.
        val specifier = WifiNetworkSpecifier.Builder().setSsid(ssid).apply {
            passphrase?.let { setWpa2Passphrase(it) }
        }.build()
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(specifier)
            .build()
        connectivityManager.requestNetwork(request, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                handler.post { listener.onNetworkConnected(network) }
            }

            override fun onUnavailable() {
                handler.post { listener.onConnectionError() }
            }
        })
    }

    @Suppress("DEPRECATION")
    private fun configure(ssid: String, passphrase: String?, listener: Listener) {
        val configuration = WifiConfiguration().apply {
            SSID = "\"" + ssid + "\""
            if (passphrase == null) {
                allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            } else {
                preSharedKey = "\"" + passphrase + "\""
            }
        }
        val networkId = wifiManager.addNetwork(configuration)
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            listener.onConnectionError()
        } else {
            listener.onConnected()
        }
    }

    companion object {
        const val RETRY_DELAY_MILLIS = 100L
    }
}
