package versions

import android.content.Context

/** Tells the versions of a named module; 0 when there is none. */
interface VersionSource {
    fun localVersion(context: Context, name: String): Int
    fun remoteVersion(context: Context, name: String, forceStaging: Boolean): Int
}
