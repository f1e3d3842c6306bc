/*
 * Saves an image through ImageFileJob on the IO dispatcher and then reports the outcome on the
 * activity. A failure shows a warning toast and prints a stack trace, while a success sends a
 * media-scan broadcast and shows a short confirmation toast.
 */
package app.reader2

import android.content.Intent
import android.net.Uri
import images.ImageFileJob
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.ui.reader.ReaderActivity
import util.showToast

class SaveImageTask(
    private val file: File,
    private val text: String,
    private val activity: ReaderActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = activity
        val result = runCatching {
            // ImageFileJob runs in mode 0 here and in mode 1 in ShareImageTask, and its result
            // here is the saved file.
            withContext(Dispatchers.IO, ImageFileJob(text, file, 0))
        }
        result.onFailure { error ->
            context.showToast(
                ToastCreator.makeWarning(error.message ?: "Error saving the image.")
            )
            error.printStackTrace()
        }.onSuccess { savedFile: File ->
            // Let the media scanner pick up the saved page
            try {
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                    data = Uri.fromFile(savedFile)
                }
                // A failed broadcast is only logged and does not stop the confirmation toast
                // below.
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            android.widget.Toast.makeText(context, "Страница сохранена.", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
