package app.comments

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.activity.PermissionRequester

/** Asks for the storage permissions before an action that writes files. */
object PermissionUtils {

    /**
     * Runs [onGranted] at once when the storage permissions are held (from API 29 none is needed).
     * Otherwise [requester] keeps the permissions and [onGranted] and launches the request; its
     * result callback runs [onGranted] once they are granted. [defaults] as the callers hand it (their default-argument mask).
     */
    fun requestPermission(activity: Activity, requester: PermissionRequester, onGranted: Runnable, @Suppress("UNUSED_PARAMETER") defaults: Int = 0) {
        val permissions = if (Build.VERSION.SDK_INT < 29) {
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
        } else {
            emptyArray()
        }
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted.run()
            return
        }
        requester.permissions = permissions
        requester.onGranted = onGranted
        requester.permissionLauncher!!.launch(permissions)
    }
}
