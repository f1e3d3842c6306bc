package app.richtext

import android.text.SpannableStringBuilder
import app.attachment2.FormatNode
import app.attachment2.JsonDataHolder
import app.html.spans.HtmlRenderer

/**
 * Renders a block of the "blocks" format (scale 2 and more), whose data holds its text as HTML,
 * through the formatter's shared [html] renderer, built once. Blocks are parted by one newline
 * in [inline] (editor) mode, else by a blank line.
 */
class CachedRenderer(formatter: RichTextFormatter, val html: HtmlRenderer, val inline: Boolean) : FormatRenderer(formatter) {
    override fun canRender(builder: SpannableStringBuilder, format: FormatNode): Boolean {
        val text = (format as JsonDataHolder).data.optString("text")
        if (builder.isNotEmpty()) {
            if (!inline) ensureNewline(builder)
            ensureNewline(builder)
        }
        html.view = formatter.textView
        builder.append(html.fromHtml(text))
        return true
    }

    /** The HTML renderer has already styled the block's text. */
    override fun renderSpan(builder: SpannableStringBuilder, format: FormatNode, start: Int, end: Int) {}
}
