/*
 * Renders spoiler divs as collapsible content and leaves other divs to line-break styling.
 * onOpenTag recognizes two markups: a spoiler-node div, read only while the owner's labelMode is
 * off, and a comment__spoiler div with title and text children. In both cases the spoiler's
 * content is rendered through the owner's renderer into a separate builder, not the main one. That
 * builder is then placed behind a toggle span or handed to the owner's appendSpoiler.
 */
package app.html.spans

import android.support.v4.media.session.a_2
import android.text.Spanned
import android.text.SpannableStringBuilder
import app.helpers.ThemeColors
import app.html.LineBreakTagHandler
import app.html.SpoilerTagHandler
import app.html.ToggleSpoilerSpan
import org.htmlcleaner.TagNode as HtmlElement
import app.text.spans.BottomSpacingSpan
import app.text.spans.RoundedBackgroundSpan2
import app.text.spans2.ToggleClickableSpan

class SpoilerHandler(private val owner: SpoilerTagHandler) : LineBreakTagHandler(1) {

    override fun onOpenTag(node: HtmlElement, builder: SpannableStringBuilder, followedByContent: Boolean) {
        // Spoiler node with a toggle button
        val labelMode = owner.labelMode
        if (node.getAttributeByName("class") == "spoiler-node" && !labelMode) {
            // Falls back to a fixed label when data-spoiler-text is absent.
            val buttonText = node.getAttributeByName("data-spoiler-text") ?: "спойлер"
            val isBlock = node.getAttributeByName("data-spoiler-type") == "block"
            // This is the node's live child list, which the renderer iterates after onOpenTag
            // returns. Clearing it below keeps the block content from being rendered again into
            // the main builder.
            val children = node.allChildren

            if (isBlock) {
                val contentBuilder = SpannableStringBuilder()
                for (child in children) {
                    owner.renderer?.appendNode(contentBuilder, child)
                }

                // Trim trailing newlines
                var end = contentBuilder.lastIndex
                while (end > -1 && contentBuilder[end] == '\n') end--
                val trimmed = contentBuilder.subSequence(0, end + 1)

                val content = SpannableStringBuilder(trimmed)
                // If nothing rendered, return before clearing, so the renderer then walks the
                // children normally.
                if (content.isEmpty()) return

                val ctx = owner.context
                content.setSpan(
                    RoundedBackgroundSpan2(ThemeColors.resolveColor(ctx, 2130968916)),
                    0, content.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                if (!labelMode) {
                    // Example: content of length 5 gets breakStart 6 and becomes length 7. The
                    // spacing span covers only the appended space at index 6 and is passed 7.
                    if (followedByContent) {
                        val breakStart = content.length + 1
                        content.append("\n ")
                        content.setSpan(
                            BottomSpacingSpan(-a_2.u(12), content.length),
                            breakStart, content.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    if (builder.isNotEmpty()) {
                        val lastChar = builder[builder.length - 1]
                        if (lastChar != ' ' && lastChar != '\n') builder.append(' ')
                    }
                    // The span takes the trimmed label, but the untrimmed text is appended, so the
                    // span's range includes any surrounding whitespace.
                    val button = ToggleSpoilerSpan(owner, buttonText.trim { it <= ' ' }, content, false)
                    val buttonStart = builder.length
                    builder.append(buttonText)
                    builder.setSpan(button, buttonStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    content.setSpan(
                        ToggleClickableSpan(
                            ThemeColors.resolveColor(ctx, 2130969959),
                            ThemeColors.resolveColor(ctx, 2130968916),
                            true
                        ),
                        0, content.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.append(content)
                }
                children.clear()
                return
            }
            // Inline variant
            val contentBuilder = SpannableStringBuilder()
            for (child in children) {
                owner.renderer?.appendNode(contentBuilder, child)
            }
            // The inline case leaves the children in place. appendSpoiler gets the node, the label
            // and the separately rendered content.
            owner.appendSpoiler(node, builder, buttonText, contentBuilder)
            return
        }

        // Comment spoiler with a title and a text child
        if (node.getAttributeByName("class") == "comment__spoiler") {
            val titleElement = node.getChildren().filterIsInstance<HtmlElement>()
                .firstOrNull { it.getAttributeByName("class") == "spoiler-title" }
            // A missing title or text child ends handling with nothing appended. getText gives the
            // title's text without markup.
            val title = titleElement?.getText() ?: return

            val textElement = node.getChildren().filterIsInstance<HtmlElement>()
                .firstOrNull { it.getAttributeByName("class") == "spoiler-text" } ?: return
            val contentBuilder = SpannableStringBuilder()
            // The whole spoiler-text element is rendered, so a handler registered for its tag name
            // styles it too.
            owner.renderer?.appendNode(contentBuilder, textElement)

            owner.appendSpoiler(node, builder, title.toString(), contentBuilder)
            return
        }
    }

    override fun applyStyle(node: HtmlElement, builder: SpannableStringBuilder, start: Int, end: Int) {
        val nodeClass = node.getAttributeByName("class")
        // These classes get no superclass styling; other divs, including spoiler-node ones, do.
        if (nodeClass == "comment__spoiler" || nodeClass == "spoiler-node__text") return
        super.applyStyle(node, builder, start, end)
    }
}
