/*
 * A tag handler that ends an element with a fixed number of block breaks.
 */
package app.html

import android.text.SpannableStringBuilder
import app.html.spans.TagHandler
import org.htmlcleaner.TagNode as HtmlElement

open class LineBreakTagHandler(val count: Int) : TagHandler() {

    override fun applyStyle(
        node: HtmlElement,
        builder: SpannableStringBuilder,
        start: Int,
        end: Int
    ) {
        // A count of zero appends nothing.
        repeat(count) {
            builder.appendBlockBreak()
        }
    }
}
