package app.media.util

import android.content.Context
import android.view.Gravity
import androidx.fragment.app.Fragment
import ru.zenvavo.client.model.Toast

/** Showing the app's [Toast] messages. */
object MediaUtils {

    /**
     * Shows [toast]'s message; a silent toast (type 1) shows nothing. A [yOffset] above 0 lifts it
     * that many pixels from the bottom. [mask] is the default-argument mask the callers pass along
     * and selects nothing.
     */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, toast: Toast, yOffset: Float = 0f, @Suppress("UNUSED_PARAMETER") mask: Int = 0) {
        if (toast.type == 1) return
        android.widget.Toast.makeText(context, toast.message, android.widget.Toast.LENGTH_SHORT).apply {
            if (yOffset > 0f) setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, yOffset.toInt())
        }.show()
    }

    /** [showToast] in the fragment's context; nothing when the fragment is not attached. */
    @JvmStatic
    @JvmOverloads
    fun showToast(fragment: Fragment, toast: Toast, yOffset: Float = 0f, mask: Int = 0) {
        showToast(fragment.context ?: return, toast, yOffset, mask)
    }
}
