package app.core2

/**
 * The device's network as [AppUpdateChecker] last saw it: [isConnected] when any Wi-Fi, cellular,
 * ethernet or Bluetooth transport is up, [isWifi] when Wi-Fi is among them.
 */
data class NetworkInfo2(
    val isConnected: Boolean,
    val isWifi: Boolean,
)
