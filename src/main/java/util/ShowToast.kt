package util

import android.content.Context
import app.media.util.MediaUtils
import ru.zenvavo.client.model.Toast

/** Shows the app's [toast] on this context (MediaUtils.showToast). */
fun Context.showToast(toast: Toast) = MediaUtils.showToast(this, toast)
