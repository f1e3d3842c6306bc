package app.storage

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

/**
 * The app's image disk cache (Glide's "image-cache"), looked up by image URL. Blocks the calling
 * thread, so it is called off the main thread.
 */
class ImageCache(private val context: Context) {

    /** The cached file of [url], or null when the image is not in the disk cache. */
    fun getFile(url: String): File? = runCatching {
        val target = Glide.with(context).downloadOnly().load(url).onlyRetrieveFromCache(true).submit()
        try {
            target.get()
        } finally {
            Glide.with(context).clear(target)
        }
    }.getOrNull()
}
