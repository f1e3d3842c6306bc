/*
 * Sets one span over an element's rendered range, chosen by styleKind (0 underline, 1 bold, 2
 * italic, anything else strikethrough), then hands the same range to the shared SpoilerTagHandler
 * so its styling applies too.
 */
package app.html.spans

import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import app.html.SpoilerTagHandler
import ru.zenvavo.ui.widgets.edittext.styles.BoldStyle.BoldSpan
import ru.zenvavo.ui.widgets.edittext.styles.ItalicStyle.ItalicSpan
import org.htmlcleaner.TagNode as HtmlElement

// Handlers for common styles
class SimpleStyleHandler(
    private val spanHandler: SpoilerTagHandler,
    private val styleKind: Int
) : TagHandler() {

    override fun applyStyle(node: HtmlElement, builder: SpannableStringBuilder, start: Int, end: Int) {
        val span = when (styleKind) {
            0 -> UnderlineSpan()
            1 -> BoldSpan(1)
            2 -> ItalicSpan(2)
            else -> StrikethroughSpan()
        }

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanHandler.applyStyle(node, builder, start, end)
    }
}
