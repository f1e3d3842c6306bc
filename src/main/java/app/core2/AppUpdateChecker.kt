/*
 * Tracks network connectivity and asks the server whether a newer build exists. The constructor
 * reads the active network's capabilities once to seed networkState. It then registers
 * DialogCallback, which holds this checker, with the ConnectivityManager. checkForUpdate first
 * runs VersionUpgradeTask on the IO dispatcher when the stored app_version differs from
 * currentVersion. It then reads a status endpoint and a version endpoint, lets either one update
 * buildType, and posts a VersionData or null to updateInfo for observers. Failures in the network
 * part are caught: a posted update that has a version name is cleared, and the stack trace is
 * printed.
 */
package app.core2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import api.ApiClient
import app.util2.getStringOrNull
import app.storage.StorageDirectories
import app.ui.search.ArrayListFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import androidx.lifecycle.MutableLiveData
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData
import java.util.Locale

class AppUpdateChecker(
    context: Context,
    private val api: ApiClient,
    val storageDirs: StorageDirectories,
    private val preferences: AppPreferences
) {
    var dialog: androidx.appcompat.app.AlertDialog? = null
    /** The activity on screen, for messages shown over it; null when none is kept. */
    var activity: android.app.Activity? = null
    /**
     * Current connection snapshot, seeded in init; isConnected reads its latest value.
     */
    val networkState: MutableStateFlow<NetworkInfo2>
    /**
     * Holds the latest offered update, or null once a check finds none. It is written with
     * postValue, so checkForUpdate can run off the main thread.
     */
    val updateInfo: MutableLiveData<VersionData>
    /** The screens showing this checker's state, each once, while they are open. */
    val listeners: MutableList<AppStateListener> = ArrayList()
    /**
     * Version code of this build, compared with the stored app_version and with the server's
     * version_code.
     */
    private val currentVersion = 37
    /**
     * Starts as TESTING and changes only when a status string names a BuildType constant; any
     * unknown string keeps the previous value.
     */
    var buildType: BuildType
    val partialBitrateSource: Lazy<Any?>

    fun isConnected(): Boolean =
        networkState.value.isConnected

    init {
        val cm = context.getSystemService("connectivity") as ConnectivityManager
        val callback = DialogCallback(0, this)

        // The safe cast means a missing service leaves the capabilities null, which makes both
        // flags below false.
        val connectivityManager = context.getSystemService("connectivity") as? ConnectivityManager
        var networkCapabilities: NetworkCapabilities? = null

        if (connectivityManager != null) {
            connectivityManager.activeNetwork?.let { activeNetwork ->
                networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            }
        }

        val hasWifi = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        // Internet counts as present when Wi-Fi, cellular, Ethernet or Bluetooth transport exists.
        // Example: a cellular-only network gives hasInternet true and hasWifi false.
        val hasInternet = networkCapabilities?.let { nc ->
            hasWifi ||
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        } == true

        networkState = MutableStateFlow(NetworkInfo2(hasInternet, hasWifi))
        updateInfo = MutableLiveData()
        buildType = BuildType.TESTING
        partialBitrateSource = lazy(ArrayListFactory)

        // Registration comes after every property has its initial value, because the callback
        // holds this checker. API 24 and later follow the default network; older versions register
        // for any network with internet capability.
        if (Build.VERSION.SDK_INT >= 24) {
            cm.registerDefaultNetworkCallback(callback)
        } else {
            val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
            cm.registerNetworkCallback(request, callback)
        }
    }

    suspend fun checkForUpdate() {
        // Runs once whenever the stored app version differs from the current one
        if (this.preferences.preferenceStore.getInt("app_version", -1).get() != this.currentVersion) {
            // The task is the block that withContext runs on the IO dispatcher. The new version is
            // stored only after the task returns, so if it throws, the old value stays and the
            // task runs again on the next call.
            withContext(Dispatchers.IO, VersionUpgradeTask(0, this))
            this.preferences.preferenceStore.getInt("app_version", -1).set(this.currentVersion)
        }
        try {
            val isBeta = this.preferences.preferenceStore.getBoolean("beta_versions", false).get() as Boolean
            // Example: currentVersion 37 with beta enabled gives /app/version?v=37&beta=1.
            var url = StringBuilder("/app/version?v=").append(this.currentVersion).toString()
            if (isBeta) {
                url += "&beta=1"
            }
            // The status endpoint is read first, so a status in the version response's android
            // object overrides it.
            val statusJson: JSONObject? = this.api.webClient.getJsonObject("/app/android/status")
            val str = statusJson?.getStringOrNull("status")
            if (str != null) {
                this.buildType = runCatching { BuildType.valueOf(str.uppercase(Locale.ROOT)) }.getOrNull()
                    ?: this.buildType
            }
            val res: JSONObject? = this.api.webClient.getJsonObject(url, withOrigin = true)
            // A missing response or a missing android object ends the check without touching
            // updateInfo.
            val json = res?.optJSONObject("android") ?: return

            val androidStatus = json.getStringOrNull("status")
            if (androidStatus != null) {
                this.buildType = runCatching { BuildType.valueOf(androidStatus.uppercase(Locale.ROOT)) }.getOrNull()
                    ?: this.buildType
            }

            val versionCode = json.getInt("version_code")
            val beta = json.optInt("beta_version_code")
            // With beta enabled, an equal version counts as an update when beta_version_code is
            // positive. Example: current 37 and server 37 with beta 2 gives true; server 37 with
            // beta 0 gives false; server 38 gives true either way.
            val hasUpdate = if (isBeta) {
                versionCode >= this.currentVersion && beta > 0 || versionCode > this.currentVersion
            } else {
                versionCode > this.currentVersion
            }
            if (!hasUpdate) {
                // Null is posted only when an update with a version name is showing, so no
                // redundant null is posted.
                if (this.updateInfo.value?.versionName != null) {
                    this.updateInfo.postValue(null)
                }
            } else {
                // A missing or unknown type falls back to RELEASE; a missing or unknown priority
                // falls back to DEFAULT.
                val type = json.getStringOrNull("type")?.let {
                    runCatching { UpdateType.valueOf(it.uppercase(Locale.ROOT)) }.getOrNull()
                } ?: UpdateType.RELEASE
                // version_name and download_url are required: getString throws when either is
                // absent, and the catch below handles it.
                val versionName = json.getString("version_name")
                val downloadUrl = json.getString("download_url")
                val priority = runCatching {
                    Priority.valueOf(json.getString("priority").uppercase(Locale.ROOT))
                }.getOrNull() ?: Priority.DEFAULT
                val changelog = json.getStringOrNull("changelog")
                val attachmentsArray = json.optJSONArray("attachments")
                var files: List<AttachmentData>? = null
                if (attachmentsArray != null) {
                    val list = ArrayList<AttachmentData>(attachmentsArray.length())
                    for (index in 0 until attachmentsArray.length()) {
                        // Entries that are not objects are skipped; width and height default to 0
                        // when absent.
                        val att = attachmentsArray.optJSONObject(index)
                        if (att != null) {
                            list.add(
                                AttachmentData(
                                    att.getStringOrNull("filename"),
                                    att.getStringOrNull("name"),
                                    att.getStringOrNull("extension"),
                                    att.optInt("width"),
                                    att.optInt("height"),
                                    att.optString("url")
                                )
                            )
                        }
                    }
                    // An array with no usable objects yields null rather than an empty list.
                    files = list.ifEmpty { null }
                }
                this.updateInfo.postValue(
                    VersionData(
                        versionCode,
                        versionName,
                        type,
                        downloadUrl,
                        beta,
                        priority,
                        changelog,
                        files
                    )
                )
            }
        } catch (e: Throwable) {
            if (this.updateInfo.value?.versionName != null) {
                this.updateInfo.postValue(null)
            }
            e.printStackTrace()
        }
    }
}
