/*
 * Places text-alignment blocks for the rich-text renderer. canRender runs before the block's
 * content and inserts line breaks before it, returning a Boolean that depends on the active and
 * inline flags, the node's items and formatter.inlineMode. renderSpan reads "textAlign" from the
 * node's JSON and sets an AlignmentSpan over the block's start..end range.
 */
package app.text.format

import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import app.attachment2.FormatNode
import app.attachment2.ItemsWithJson
import app.richtext.FormatRenderer
import app.richtext.RichTextFormatter
import app.text.spans.AlignmentSpan
import app.util2.CommonUtils

class AlignFormatter(formatter: RichTextFormatter, val inline: Boolean = false, val active: Boolean = true) : FormatRenderer(formatter) {
    override fun canRender(builder: SpannableStringBuilder, node: FormatNode): Boolean {
        // The node must be an ItemsWithJson, or the cast throws ClassCastException; when active is
        // false, nothing is added and the result is false.
        return (node as ItemsWithJson).run {
            if (active) {
                // There are three cases. First, non-empty text with no items (or inline mode) gets
                // ensureNewline twice, or once when inline, and returns true. Second, non-empty
                // text with items outside inline mode gets ensureNewline once and returns false.
                // Third, empty text returns true untouched. For example, "abc" with an empty items
                // list and inline false takes the first branch.
                if (!(items?.isNotEmpty() == true && !formatter.inlineMode) && builder.isNotEmpty()) {
                    if (!inline) {
                        ensureNewline(builder)
                    }
                    ensureNewline(builder)
                    true
                } else if (builder.isNotEmpty()) {
                    ensureNewline(builder)
                    false
                } else {
                    true
                }
            } else {
                false
            }
        }
    }

    override fun renderSpan(builder: SpannableStringBuilder, node: FormatNode, start: Int, end: Int) {
        (node as ItemsWithJson).json
            ?.let { CommonUtils.optNonEmptyString("textAlign", it) }
            ?.run {
                // "center" maps to AlignmentSpan(1) and "right" to AlignmentSpan(0). Any other
                // value, including "left", adds no span. The span covers the block.
                when (this) {
                    "center" -> AlignmentSpan(1)
                    "right" -> AlignmentSpan(0)
                    else -> null
                }
            }
            ?.also { span ->
                builder.setSpan(span, start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
            }
    }
}
