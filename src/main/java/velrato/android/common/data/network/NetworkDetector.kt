package velrato.android.common.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import javax.inject.Inject

class NetworkDetector @Inject constructor() {

    @Inject
    lateinit var context: Context

    private val connectivityManager: ConnectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** True when the active network can reach the internet. */
    fun isConnected(): Boolean {
        val manager = connectivityManager
        val network = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isNetworkAvailable(): Boolean = isConnected()

    @get:JvmName("isNetworkAvailableValue")
    val isNetworkAvailable: Boolean
        get() = isConnected()

    fun hasConnection(): Boolean = isConnected()

    /**
     * Calls listener the first time a network becomes available, then stops listening. The
     * call comes on the connectivity thread, not the main thread.
     */
    fun observeNetworkOnce(listener: () -> Unit) {
        val manager = connectivityManager
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        manager.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                manager.unregisterNetworkCallback(this)
                listener()
            }
        })
    }
}
