/*
 * Base for per-tag handlers. The renderer calls onOpenTag, a no-op by default, before an element's
 * children, and applyStyle after them with their range.
 */
package app.html.spans

import android.text.SpannableStringBuilder
import org.htmlcleaner.TagNode as HtmlElement

abstract class TagHandler {
    var renderer: HtmlRenderer? = null

    fun SpannableStringBuilder.appendBlockBreak() {
        val builder = this
        val len = builder.length
        val renderer = renderer!!
        // E.g. "ab\n\n" gets no third newline.
        if (renderer.replaceNbsp && len > 2 && builder[len - 1] == '\n' && builder[len - 2] == '\n') return
        builder.append("\n")
    }

    open fun onOpenTag(node: HtmlElement, builder: SpannableStringBuilder, followedByContent: Boolean) {}

    abstract fun applyStyle(node: HtmlElement, builder: SpannableStringBuilder, start: Int, end: Int)
}
