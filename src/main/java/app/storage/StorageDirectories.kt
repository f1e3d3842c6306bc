package app.storage

import android.content.Context
import android.os.Environment
import android.os.StatFs
import app.core2.AppPreferences
import app.util4.ViewUtils
import disk.DiskCache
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

    /** The reader's page cache: "pages-cache" under the cache dir. */
    val cacheHolder by lazy { CacheHolder(DiskCache(File(context.cacheDir, "pages-cache"))) }

    /** Free bytes on the volume of the download dir. */
    fun getFreeSpace(): Long = StatFs(downloadDirectory().path).availableBytes

    /** Deletes the downloaded titles ("manga") of the files dir, the SD card and the chosen dir. */
    fun deleteDownloads() {
        listOfNotNull(getFilesDir(), getRemovableStorageDir(), downloadDirectory()).distinct()
            .forEach { File(it, "manga").deleteRecursively() }
    }

    /** The volume of the download dir: its size, the bytes used, and what downloads and caches take. */
    fun getStorageStats(): StorageStats {
        val dir = downloadDirectory()
        val stat = StatFs(dir.path)
        return StorageStats(
            stat.totalBytes, stat.totalBytes - stat.availableBytes,
            ViewUtils.computeDirectorySize(File(dir, "manga")), ViewUtils.computeDirectorySize(context.cacheDir),
        )
    }
}

/** Holds a cache as [cache]. */
class CacheHolder(val cache: Any)

/** A volume's size and the bytes used on it, of which downloads and the app's caches take some. */
class StorageStats(val totalBytes: Long, val usedBytes: Long, val downloadsBytes: Long, val cacheBytes: Long)
