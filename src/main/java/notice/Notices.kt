package notice

import android.content.Context
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Hands results (a changed bookmark...) to the screens that show the same data. A screen listens
 * under its own key ("tab_bookmarks", "media_<id>"...); a result sent with no keys is for every
 * screen.
 */
object Notices {

    /** The keys a result was sent to, with the result. */
    val results = MutableSharedFlow<Pair<List<String>, Any>>(extraBufferCapacity = 16)

    @JvmStatic
    fun sendResult(context: Context, result: Any, vararg keys: String) {
        results.tryEmit(keys.toList() to result)
    }
}
