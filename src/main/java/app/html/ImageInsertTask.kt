package app.html

import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import app.html.spans.HtmlRenderer

/**
 * Behaviour depends on kind: 0 inserts a loaded bitmap into the renderer's text, and any other
 * value sends a TransportEvent now or queues it while there is no connection (that case waits in
 * ImageInsertTaskPending.kt).
 */
class ImageInsertTask(
    private val target: Any,
    private val payload: Any,
    private val position: Int,
    private val extra: Any,
    private val kind: Int
) : Runnable {
    override fun run() {
        when(kind) {
            0 -> {
                val owner = target as LinkImageTagHandler
                val spanner = payload as HtmlRenderer
                val drawable2 = extra as BitmapDrawable
                // insertImage edits a copy of the view's current text and then sets it back on the
                // view.
                LinkImageTagHandler.insertImage(owner, SpannableStringBuilder(spanner.view?.text), position, drawable2)
            }
            // The transport event upload waits in ImageInsertTaskPending.kt.
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
