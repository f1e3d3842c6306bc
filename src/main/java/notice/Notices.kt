package notice

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.extensions.FragmentExtensions

/**
 * Hands results (a changed bookmark...) to the screens that show the same data. A screen listens
 * under its own key ("tab_bookmarks", "media_<id>"...); a result sent with no keys is for every
 * screen.
 */
object Notices {

    /** Hands [result] to the screens of [context] (an activity) that take events, as FragmentExtensions.postResult does. */
    @JvmStatic
    fun sendResult(context: Context, result: Any, vararg keys: String) {
        if (keys.isEmpty()) FragmentExtensions.postResult(context as FragmentActivity, null, result, -1)
        keys.forEach { FragmentExtensions.postResult(context as FragmentActivity, it, result, -1) }
    }
}
