/*
 * Prepares an image with ImageFileJob in mode 1 on the IO dispatcher and opens a system chooser to
 * send it. An exception from the job, the URI lookup or the chooser start becomes a warning toast
 * and a stack trace.
 */
package app.reader2

import android.content.ClipData
import android.content.Intent
import androidx.core.content.FileProvider
import images.ImageFileJob
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.NPFog
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.ui.reader.ReaderActivity
import util.showToast

class ShareImageTask(
    private val file: File,
    private val text: String,
    private val activity: ReaderActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = activity
        runCatching {
            val image = withContext(Dispatchers.IO, ImageFileJob(text, file, 1))
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws and the failure toast shows.
            val uri = FileProvider.getUriForFile(context, "ru.zenvavo.provider", image)
            Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_STREAM, uri)
                // The read grant lets the receiving app open the content URI, and the clipData set
                // below carries that grant to it.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                clipData = ClipData.newRawUri(null, uri)
                type = "image/*"
            }.let { share ->
                context.startActivity(Intent.createChooser(share, context.getString(NPFog.d(2070199556))))
            }
        }.onFailure { error ->
            context.showToast(
                ToastCreator.makeWarning(error.message ?: "Error getting image from cache.")
            )
            error.printStackTrace()
        }
    }
}
