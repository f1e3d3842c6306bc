package images

import android.os.Environment
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Writes the reader page's fetched image [source] under the file [name] and returns the file written: [mode] 0 saves it
 * in the device's pictures folder, 1 puts it beside the fetched page (the reader's page cache, which the app's
 * FileProvider shares) for the share intent. A failure to write throws; the callers show it as a warning.
 */
class ImageFileJob(private val name: String, private val source: File, private val mode: Int) : suspend (CoroutineScope) -> File {
    override suspend fun invoke(scope: CoroutineScope): File {
        val folder = if (mode == 0) Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) else source.parentFile!!
        folder.mkdirs()
        return source.copyTo(File(folder, name), overwrite = true)
    }
}
