package app.core2

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Keeps [AppUpdateChecker.networkState] in step with the network the checker registered for
 * ([kind] 0): new capabilities are read as at start, and a lost network is neither connected nor
 * Wi-Fi.
 */
class DialogCallback(
    private val kind: Int,
    private val owner: AppUpdateChecker,
) : ConnectivityManager.NetworkCallback() {

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        val wifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        val connected = wifi ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        owner.networkState.value = NetworkInfo2(connected, wifi)
    }

    override fun onLost(network: Network) {
        owner.networkState.value = NetworkInfo2(isConnected = false, isWifi = false)
    }
}
