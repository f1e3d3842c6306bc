/*
 * Handles two tag kinds. Kind 0 is spoilers whose class is one of spoilerClasses. Opening such a
 * tag renders its children into a separate builder and passes them to appendSpoiler. Outside
 * labelMode this adds a bracketed title wrapped in a ToggleSpoilerSpan that swaps in on click. In
 * labelMode the bracketed content is appended inside a ToggleClickableSpan. The other kind gives
 * block elements a RoundedBackgroundSpan and separates them from the text before them with a
 * shrunken block break.
 */
package app.html

import android.content.Context
import android.support.v4.media.session.a_2
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.ReplacementSpan
import app.html.spans.TagHandler
import app.text.spans.RoundedBackgroundSpan
import app.text.spans2.BracketSpan
import app.text.spans2.ToggleClickableSpan
import app.text.spans2.SpoilerSpan
import org.htmlcleaner.TagNode as HtmlElement
import ru.zenvavo.R
import ru.zenvavo.utils.ui.spans.LibLinkSpan
import app.helpers.resolveColor

class SpoilerTagHandler(
    private val kind: Int,
    val context: Context,
    val labelMode: Boolean
) : TagHandler() {

    override fun onOpenTag(
        node: HtmlElement,
        builder: SpannableStringBuilder,
        isOpening: Boolean
    ) {
        when (kind) {
            0 -> {
                // A missing class attribute is never in the list, so such nodes are ignored.
                if (node.getAttributeByName("class") in spoilerClasses) {
                    val title = node.getAttributeByName("data-spoiler-text") ?: "спойлер"
                    val content = SpannableStringBuilder()

                    for(i in node.allChildren) {
                            renderer?.appendNode(content, i)
                    }

                    // The children have already been rendered into content here, and appendSpoiler
                    // then clears them from the node.
                    this.appendSpoiler(node, builder, title, content)
                }
            }
            else -> {
                // A break is added only outside labelMode, and only when the text does not already
                // end in a newline or a rounded background covers its second-to-last character. So
                // two adjacent blocks still get separated.
                if (!labelMode && (builder.length > 0 && builder[builder.length - 1] != '\n' || builder.getSpans(
                        builder.length - 2,
                        builder.length - 1,
                        RoundedBackgroundSpan::class.java
                    )
                        .isNotEmpty())
                ) {
                    builder.appendBlockBreak()
                    val i4 = builder.length - 1
                    // The final character is scaled to a tenth of its size, so the separating
                    // break adds little height.
                    builder.setSpan(RelativeSizeSpan(0.1f), i4, i4 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    override fun applyStyle(
        node: HtmlElement,
        spannableStringBuilder: SpannableStringBuilder,
        i1: Int,
        i2: Int
    ) {
        when (kind) {
            0 -> {
                // In labelMode one ToggleClickableSpan covers the whole element, and each
                // LibLinkSpan inside it has that span stored as its linkState.
                if (labelMode && node.getAttributeByName("class") in spoilerClasses) {
                    val link = context

                    val spannable = ToggleClickableSpan(
                        link.resolveColor(R.attr.colorSecondary),
                        link.resolveColor(R.attr.dialogHighlightColor),
                        true
                    )

                    val mSpans: Array<out LibLinkSpan> = spannableStringBuilder.getSpans(
                        i1,
                        i2,
                        LibLinkSpan::class.java
                    )

                    for (linkSpan in mSpans) {
                        linkSpan.linkState = spannable
                    }

                    spannableStringBuilder.setSpan(spannable, i1, i2, 33)
                }
            }
            else -> {
                try {
                    var i3 = i1

                    // A leading newline at the element's start is left outside the background, and
                    // the start is clamped so it never passes the end.
                    if (spannableStringBuilder[i3] == '\n') {
                        i3++
                    }

                    if (i3 > i2) {
                        i3 = i2
                    }

                    val color = context.resolveColor(R.attr.code_background)
                    val result = a_2.s(5.0f)

                    val spannable = RoundedBackgroundSpan(
                        color,
                        if (labelMode) 0 else a_2.u(10),
                        if (labelMode) 0 else a_2.u(20),
                        result
                    )

                    // A trailing newline is also excluded, and if that leaves end before start the
                    // span collapses to the start offset.
                    var end = i2

                    if (spannableStringBuilder[end - 1] == '\n') {
                        --end
                    }

                    spannableStringBuilder.setSpan(
                        spannable,
                        i3,
                        if (end >= i3) end else i3,
                        33
                    )
                } catch (error: Throwable) {
                    // a block that cannot be styled is left as plain text
                }
            }
        }
    }

    /**
     * Brackets content with a replacement character at each end. The opening one is a SpoilerSpan
     * labelled from resources in labelMode, otherwise a BracketSpan, and the closing one is always
     * a closing BracketSpan. The result then goes to builder as described in the overview.
     */
    fun appendSpoiler(
        node: HtmlElement,
        builder: SpannableStringBuilder,
        spoilerText: String,
        content: SpannableStringBuilder
    ) {
        val title = content
        title.insert(0, "\uFFFC")

        val c = context

        val opening: ReplacementSpan = if(labelMode) SpoilerSpan(
            c.getString(R.string.spoiler_label),
            c.resolveColor(R.attr.bb_secondary_color),
            c.resolveColor(R.attr.dialogHighlightColor),
        ).apply { this.spoilerText = spoilerText }
        else BracketSpan(
            c.resolveColor(R.attr.bb_secondary_color),
            c.resolveColor(R.attr.dialogHighlightColor),
            false
        )

        title.setSpan(opening, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val closeIcon = title.length

        title.insert(closeIcon, "\uFFFC")

        title.setSpan(
            BracketSpan(
                c.resolveColor(R.attr.bb_secondary_color),
                c.resolveColor(R.attr.dialogHighlightColor),
                true
            ),
            closeIcon,
            closeIcon + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // A space is added first unless the builder is empty or already ends in a space or
        // newline.
        if (!labelMode) {
            if (builder.isNotEmpty()) {
                val last = builder[builder.length - 1]

                if (last != ' ' && last != '\n') {
                    builder.append(' ')
                }
            }

            // Trims characters up to and including the space from both ends. For example, "  Title
            // " gives start 2 and end 6, so "Title". An all-blank or empty text gives an empty
            // string.
            var start = 0

            var end = spoilerText.length - 1

            var isStart = false

            // strip leading and trailing whitespace and control characters
            while (start <= end) {
                val check = if (isStart) end else start
                val match = spoilerText[check] <= ' '

                if (isStart) {
                    if (match) --end else break
                } else if (match) ++start else isStart = true
            }

            val spoiler = spoilerText.subSequence(start, end + 1).toString()

            val spoilerSpan = ToggleSpoilerSpan(this, spoiler, title, true)

            val length = builder.length

            // The span covers exactly the characters just appended, from the old length to the new
            // one.
            builder.append(spoilerText)
            builder.setSpan(spoilerSpan, length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            title.setSpan(
                ToggleClickableSpan(
                    c.resolveColor(R.attr.colorSecondary),
                    c.resolveColor(R.attr.dialogHighlightColor),
                    true
                ),
                0,
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            builder.append(title)
        }

        // This removes the children already rendered into content from the node.
        node.allChildren.clear()
    }

    companion object {

         /**
          * Class attribute values that mark a node as a spoiler for kind 0.
          */
         private val spoilerClasses = arrayOf("mark-spoiler", "spoiler-node")
    }
}
