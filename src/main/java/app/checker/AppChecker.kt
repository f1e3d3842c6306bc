package app.checker

import android.content.Context
import android.content.pm.PackageManager
import java.io.File

/**
 * Tells whether the device is rooted: an su binary in one of the usual places, or an installed
 * root manager. The check runs once, on the first read of [result].
 */
class AppChecker(private val context: Context) {

    /** True on a rooted device. */
    val result: Lazy<Boolean> = lazy { SU_PATHS.any { File(it).exists() } || ROOT_APPS.any(::isInstalled) }

    /** False on a rooted device. */
    val isValid: Boolean
        get() = !result.value

    private fun isInstalled(packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private companion object {
        val SU_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        )
        val ROOT_APPS = listOf("com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su")
    }
}
