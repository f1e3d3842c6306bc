package app.feed.delegates

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.comments3.CommentActions

class LinkSpan(
    val kind: Int,
    val target: Any?,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (kind) {
            0 -> (target as CommentActions).dismiss()
            // the other kinds, a link in a reader comment: in LinkSpanPending.kt
            else -> throw IllegalStateException("kind $kind")
        }
    }

    /**
     * super is not called, so the underline ClickableSpan draws by default is dropped and only the
     * link colour is applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        when (kind) {
            0 -> ds.color = ds.linkColor
            else -> ds.color = ds.linkColor
        }
    }
}
