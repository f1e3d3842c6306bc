package app.storage

import android.content.Context
import android.os.Environment
import app.core2.AppPreferences
import java.io.File

/**
 * Where the app keeps its files: the internal files dir, the app's folder on a removable card,
 * the download dir the user picked and the folder of downloaded update APKs.
 */
class StorageDirectories(val context: Context, val flowPreferences: AppPreferences) {

    fun getFilesDir(): File = context.filesDir

    /** The image disk cache, where a page already seen may be copied from instead of downloaded. */
    val imageCache by lazy { ImageCache(context) }

    /** The app's folder on the first mounted removable volume, or null when there is none. */
    fun getRemovableStorageDir(): File? = context.getExternalFilesDirs(null).firstOrNull { dir ->
        dir != null && runCatching {
            Environment.isExternalStorageRemovable(dir) &&
                Environment.getExternalStorageState(dir) == Environment.MEDIA_MOUNTED
        }.getOrDefault(false)
    }

    /** The stored "download_dir" while it exists and is writable, else the internal files dir. */
    fun downloadDirectory(): File {
        val path = flowPreferences.downloadDir.get()
        val chosen = path?.let { File(it) }?.takeIf { it.exists() && it.canWrite() }
        return chosen ?: getFilesDir()
    }

    /** The "apk" folder under the files dir; with [create] it is made when missing. */
    fun getApkDir(create: Boolean): File {
        val dir = File(context.filesDir, "apk")
        if (create && !dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
