package app.richtext

import android.text.SpannableStringBuilder
import app.attachment2.FormatNode

abstract class FormatRenderer(val formatter: RichTextFormatter) {

    /**
     * When canRender returned false, start lies after the prefix it appended.
     */
    abstract fun renderSpan(builder: SpannableStringBuilder, format: FormatNode, start: Int, end: Int)

    /**
     * Called before the node's children are appended and may append to the builder.
     * @param builder The current builder state.
     * @param format The node to be rendered.
     * @return True if the span starts before anything appended here, false if it starts after it.
     */
    open fun canRender(builder: SpannableStringBuilder, format: FormatNode): Boolean {
        return true
    }

    /**
     * Appends a newline unless the builder already ends with two of them.
     */
    fun ensureNewline(builder: SpannableStringBuilder) {
        // This needs more than two characters, so a builder holding only two newlines still gets a
        // third.
        if (builder.length > 2 &&
            builder.last() == '\n' &&
            builder[builder.length - 2] == '\n'
        ) {
            // Already ends with two newlines (one blank line)
            return
        }
        builder.append("\n")
    }
}
