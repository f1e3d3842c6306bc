/*
 * A clickable span that swaps a spoiler between its title string and its bracketed content inside
 * a TextView. Each click flips enabledFlag and copies the view's text. In the copy, the span's
 * current range is replaced with the content when the flag is now set and with the title
 * otherwise. The copy is then set back on the view. The same flag drives the drawing: highlighted
 * background and secondary color while set, underlined and without background while clear.
 */
package app.html

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import app.text.spans.RoundedBackgroundSpan2
import app.text.spans.ToggleClickableSpan
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.NonScrollingTextView
import app.helpers.resolveColor

class ToggleSpoilerSpan(
    private val owner: SpoilerTagHandler,
    private val title: String,
    private val content: SpannableStringBuilder,
    private val highlight: Boolean
) : ToggleClickableSpan(false) {

    override fun updateDrawState(ds: TextPaint) {
        val get = enabledFlag.get()
        val c = owner.context
        // The highlight background appears only when the flag is set and the span was built with
        // highlight true.
        ds.bgColor = if (get && highlight) c.resolveColor(R.attr.dialogHighlightColor) else Color.TRANSPARENT
        ds.setColor(if (enabledFlag.get()) c.resolveColor(R.attr.colorSecondary) else c.resolveColor(R.attr.bb_secondary_color))
        ds.isUnderlineText = !enabledFlag.get()
    }

    override fun onClick(widget: View) {
        // The text shown before the click is chosen before the flag flips: content while the flag
        // is set, otherwise the title.
        val text = if (enabledFlag.get()) content else title
        enabledFlag.set(!enabledFlag.get())

        if (widget is TextView) {
            val markdownNew = SpannableStringBuilder(widget.text)
            try {
                val i4 = markdownNew.getSpanStart(this@ToggleSpoilerSpan)
                val i5 = markdownNew.getSpanEnd(this@ToggleSpoilerSpan)

                if (text is SpannableStringBuilder) {
                    // Rounded backgrounds belonging to the outgoing content are removed from the
                    // copy before its range is replaced.
                    val spans = text.getSpans(0, text.length, RoundedBackgroundSpan2::class.java)

                    for (roundedBackgroundSpan: RoundedBackgroundSpan2 in spans) {
                        markdownNew.removeSpan(roundedBackgroundSpan)
                    }
                }

                markdownNew.replace(i4, i5, if (enabledFlag.get()) content else title)
            } catch (error: Exception) {
                error.printStackTrace()
            }

            // The watcher is rebound before setText so that the new text goes through it.
            if (widget is NonScrollingTextView) {
                widget.rebindWatcher()
            }

            widget.setText(markdownNew)
        } else {
            widget.invalidate()
        }
    }
}
