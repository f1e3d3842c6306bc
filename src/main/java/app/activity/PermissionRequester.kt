/*
 * Asks for several runtime permissions through an ActivityResultRegistry and runs a pending action
 * once they are all granted. The launcher is registered in onCreate, while onStart does the
 * checking. A caller fills in permissions, onGranted and a true flag under prefKey in the default
 * shared preferences. On a later onStart where every permission is granted, the flag is cleared,
 * onGranted runs and the pending state is dropped.
 */
package app.activity

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.core.MultiCallback
import com.bumptech.glide.g_2
import androidx.preference.PreferenceManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class PermissionRequester(
	val registry: ActivityResultRegistry,
    val activity: Activity? = null,
    val prefKey: String? = null
) : DefaultLifecycleObserver {

    /**
     * The pending set checked in onStart; while it is null, onStart does nothing.
     */
    var permissions: Array<String>? = null
    var onGranted: Runnable? = null
    var requested = false
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    override fun onResume(source: LifecycleOwner) {
    }

    override fun onPause(source: LifecycleOwner) {
    }

    override fun onCreate(source: LifecycleOwner) {
        // The AndroidX registry rejects registration once the owner has reached STARTED, so this
        // must happen in onCreate.
        permissionLauncher = registry.register("request_permissions", source, ActivityResultContracts.RequestMultiplePermissions(), MultiCallback(1, this as Any)::onActivityResult)
    }

    override fun onDestroy(source: LifecycleOwner) {
    }

    override fun onStart(source: LifecycleOwner) {
        // With no activity or no preference key there is nothing to check, and the pending state
        // stays as it is.
        val activity = activity ?: return
        val prefKey = prefKey ?: return

        // Run the pending action once every requested permission has been granted
        val permissions = permissions ?: return
        // A missing key reads as false, so only an explicitly set flag lets the check go on.
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(prefKey, false)) return

        // One denied permission ends the check. With two permissions where only one is granted, it
        // returns here, and the flag and action stay for the next onStart.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) return
        }
        // The flag is cleared before the action runs, so a later onStart stops at the flag check
        // even if onGranted throws.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(prefKey, false).apply()
        onGranted?.run()
        // Dropping both leaves the requester ready for a fresh set of permissions and action.
        this.permissions = null
        onGranted = null
    }

    override fun onStop(source: LifecycleOwner) {
    }
}
