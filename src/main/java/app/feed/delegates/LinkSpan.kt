/*
 * A clickable text span whose click action depends on a kind number and an untyped target. Kind 0
 * treats the target as CommentActions and dismisses it. Any other kind shows a toast in a
 * ReaderActivity held inside a TaggedWrapper.
 */
package app.feed.delegates

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.comments3.CommentActions
import app.compat.TaggedWrapper
import app.media.util.MediaUtils
import np.NPFog
import ru.zenvavo.client.model.Toast
import ru.zenvavo.ui.reader.ReaderActivity

class LinkSpan(
    val kind: Int,
    val target: Any?,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (kind) {
            0 -> (target as CommentActions).dismiss()
            else -> {
                // Shows a toast in the reader screen.
                val creator = Toast.CREATOR
                // Throws ClassCastException if the target is not a TaggedWrapper whose value is a
                // ReaderActivity.
                val activity = (target as TaggedWrapper).value as ReaderActivity
                val string = activity.getString(NPFog.d(2070199843), "Комментарии")
                MediaUtils.showToast(activity, creator.fromText(string), 0.0f, 14)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        when (kind) {
            0 -> ds.color = ds.linkColor
            else -> ds.color = ds.linkColor
        }
    }
}
