/*
 * Maintains a block style drawn with RoundedBackgroundSpan over whole paragraphs. toggle applies
 * or removes it over the cursor's paragraph or every line of a selection, with applyStyle and
 * removeStyle doing the span work. onEditChange reshapes the span as lines are typed or deleted: a
 * newline usually gets a zero-width space after it, but a newline typed four characters after
 * another newline inside the span cuts out the run between them and splits or ends the block.
 * skipNewline carries state between two successive deletion calls. Paragraphs holding a numbered
 * or bullet span are never styled.
 */
package app.editor2

import android.support.v4.media.session.a_2
import android.text.Editable
import android.text.Spannable
import app.text.spans.BulletLeadingSpan
import app.text.spans.NumberedBulletSpan
import app.text.spans.RoundedBackgroundSpan
import app.helpers.ThemeColors
import app.runtime.removeSpans
import ru.zenvavo.ui.widgets.edittext.LibEditText

class ListAction(
    text: LibEditText
) : TextChangeHandler(text) {

    override fun toggle() {
        val selectionLine = LibEditText.getSelectionLine(editText)
        val lineStart = editText.findParagraphStart(selectionLine)
        val lineEnd = editText.getLineEnd2(selectionLine)

        val text = editText.getText() ?: return

        // With a real selection the range runs from the first line's paragraph start to the end of
        // the line holding the selection end; any existing block span in the range makes the
        // toggle remove instead of apply.
        if (editText.getSelectionStart() < editText.getSelectionEnd()) {
            val lastLine = editText.lineForOffset(editText.getSelectionEnd())
            var selectionEnd = editText.getLineEnd2(lastLine)

            val existList = text.getSpans(
                lineStart, selectionEnd,
                RoundedBackgroundSpan::class.java
            )

            if (existList.isEmpty()) {
                applyStyle(lineStart, selectionEnd);
            } else {
                removeStyle(lineStart, selectionEnd)
            }
        } else {
            val existList = text.getSpans(
                lineStart, lineEnd,
                RoundedBackgroundSpan::class.java
            )
            if (existList.isEmpty()) {
                applyStyle(lineStart, lineEnd);
            } else {
                removeStyle(lineStart, lineEnd)
            }
        }
    }

    override fun onEditChange(
        editable: Editable,
        start: Int,
        end: Int,
        before: Int,
        after: Int
    ) {
        // Queries from start - 1 so a span ending right before the change is still found.
        var spans = editable.getSpans(start - 1, end, RoundedBackgroundSpan::class.java)
        if (spans.isEmpty()) {
            return
        }
        val span = spans.first()

        var spanStart = editable.getSpanStart(span)
        var spanEnd = editable.getSpanEnd(span)
        if (end > start) {
            if (editable.getOrNull(end - 1) != '\n') {
                return
            }

            // Unless the character five back is also a newline inside the span, the typed newline
            // only gets a zero-width space inserted at end and the span is left as it is.
            if (spanStart > end - 5 || editable.getOrNull(end - 5) != '\n') {
                editable.insert(end, "\u200b")

                return
            }

            // Any numbered or bullet span within end - 5..end stops the split.
            val bulletSpans = editable.getSpans(
                end - 5, end,
                BulletLeadingSpan::class.java
            )
            if (bulletSpans.isNotEmpty()) {
                return
            }

            val numberedSpans = editable.getSpans(
                end - 5, end,
                NumberedBulletSpan::class.java
            )
            if (numberedSpans.isNotEmpty()) {
                return
            }

            // The same span continuing past end means the newline was typed in the middle of the
            // block, which is then cut in two around the removed run.
            spans = editable.getSpans(end, end + 1, RoundedBackgroundSpan::class.java)
            if (spans.isNotEmpty() && spans.first() == span) {
                editable.delete(end - 5, end - 1)

                editable.removeSpan(spans)

                // Удаляем старый спан
                removeSpans(
                    editable, spanStart, spanEnd,
                    RoundedBackgroundSpan::class.java
                )

                editable.setSpan(
                    RoundedBackgroundSpan(
                        ThemeColors.resolveColor(editText.context, 2130968862),
                        0, 0,
                        a_2.s(5.0f)
                    ),
                    spanStart, end - 5,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )

                // Example: span 0..40, newlines at 15 and 19, end 20: deleting 15..19 removes four
                // characters, the first span becomes 0..15, spanEnd drops to 36 and the second
                // span runs 17..36, leaving offsets 15 and 16 outside both.
                spanEnd -= 4

                if (spanEnd > editable.length) {
                    spanEnd = editable.length;
                }
                // The second part is created only if anything remains from end - 3, after spanEnd
                // is clamped to the text length.
                if (spanEnd >= end - 3) {
                    editable.setSpan(
                        RoundedBackgroundSpan(
                            ThemeColors.resolveColor(editText.context, 2130968862),
                            0, 0,
                            a_2.s(5.0f)
                        ),
                        end - 3, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }

                return;
            }

            // Удаляем старый спан
            removeSpans(
                editable, spanStart, spanEnd,
                RoundedBackgroundSpan::class.java
            )

            // Otherwise the block ends here. Example: span 0..20 with newlines at 15 and 19: after
            // deleting 15..19, spanEnd becomes 15 and the span is set to 0..15, so the typed
            // newline, now at 15, falls outside it.
            editable.delete(end - 5, end - 1)

            spanEnd -= 5

            editable.setSpan(
                RoundedBackgroundSpan(
                    ThemeColors.resolveColor(editText.context, 2130968862),
                    0, 0,
                    a_2.s(5.0f)
                ),
                spanStart, spanEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        } else {
            // A deletion that collapses the span, or leaves it at most two characters long when
            // more than one span was found, removes the style from the cursor's paragraph.
            var failed = false

            // Удаление
            if (spans.size > 1) {
                if (spanStart >= spanEnd - 2) {
                    failed = true
                }
            } else {
                if (spanStart >= spanEnd) {
                    failed = true
                }
            }

            if (failed) {
                removeStyle(-1, -1);
            }

            // When the character before end is a newline this method deletes it too and sets
            // skipNewline, so the next deletion call that reaches this point clears the flag and
            // returns instead of deleting again.
            if (end > 2) {
                if (skipNewline) {
                    skipNewline = false;
                    return
                }

                if (editable[end - 1] == '\n') {
                    if (spanStart >= end - 2) {
                        // Пытаются удалить первый буллет списка
                        removeStyle(-1, -1);
                    }
                    skipNewline = true;
                    editable.delete(end - 1, end);
                }
            }
        }
    }

    /**
     * No work is done after an edit for this style.
     */
    override fun afterEdit(
        editable: Editable,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    /**
     * -1 for either bound means the paragraph under the cursor. Bounds are read again after the
     * optional zero-width space insert only for that paragraph; given bounds are kept. An
     * existing span is never doubled.
     */
    fun applyStyle(lineStart: Int, lineEnd: Int) {
        var lineStart = lineStart
        var lineEnd = lineEnd

        val cursorParagraph = lineStart == -1 || lineEnd == -1

        val selectionLine = LibEditText.getSelectionLine(editText)

        if (lineStart == -1) {
            lineStart = editText.findParagraphStart(selectionLine);
        }

        if (lineEnd == -1) {
            lineEnd = editText.getLineEnd2(selectionLine);
        }

        val text = editText.getText() ?: return

        // A numbered or bullet span anywhere in the range cancels the style.
        val numberedSpans = text.getSpans(
            lineStart, lineEnd,
            NumberedBulletSpan::class.java
        )
        if (numberedSpans.isNotEmpty()) {
            return
        }

        val bulletSpans = text.getSpans(
            lineStart, lineEnd,
            BulletLeadingSpan::class.java
        )
        if (bulletSpans.isNotEmpty()) {
            return
        }

        // Example: an empty paragraph at 10..10 becomes 10..11 after the insert, the range that
        // given bounds keep.
        if (lineStart == lineEnd) {
            // Пустой абзац
            text.insert(lineStart, "\u200b")
            lineEnd += 1
        }

        if (cursorParagraph) {
            lineStart = editText.findParagraphStart(selectionLine)
            lineEnd = editText.getLineEnd2(selectionLine)
        }

        val spans = text.getSpans(
            lineStart, lineEnd,
            RoundedBackgroundSpan::class.java
        )
        if (spans.isNotEmpty()) {
            return
        }

        // The colour comes from ThemeColors for the editor's context; every span this file creates
        // uses the same constructor arguments.
        val span = RoundedBackgroundSpan(
            ThemeColors.resolveColor(editText.context, 2130968862),
            0, 0,
            a_2.s(5.0f)
        )
        text.setSpan(
            span, lineStart, lineEnd,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }

    /**
     * -1 resolves to the paragraph at the selection start, found through lineForOffset rather than
     * getSelectionLine as in applyStyle.
     */
    fun removeStyle(lineStart: Int, lineEnd: Int) {
        var lineStart = lineStart
        var lineEnd = lineEnd

        val text = editText.getText() ?: return

        val offset = LibEditText.DEFAULT_VALUE

        val selectionLine = editText.lineForOffset(editText.getSelectionStart())

        if (lineStart == -1) {
            lineStart = editText.findParagraphStart(selectionLine);
        }
        if (lineEnd == -1) {
            lineEnd = editText.getLineEnd2(selectionLine);
        }

        // Clearing starts at lineStart - 1 so a span ending on the newline before the paragraph is
        // also reached; at offset 0 there is no earlier character, and the method stops after
        // clearing.
        if (text.length > 0) {
            if (lineStart == 0) {
                removeSpans(
                    text, lineStart, lineEnd,
                    RoundedBackgroundSpan::class.java
                )
                return
            }

            removeSpans(
                text, lineStart - 1, lineEnd,
                RoundedBackgroundSpan::class.java
            )
        }

        val spans = text.getSpans(
            lineStart, lineEnd,
            RoundedBackgroundSpan::class.java
        )
        if (spans.isEmpty()) {
            return
        }

        // A span still overlapping is cut to end before the paragraph, e.g. a span 0..30 with
        // lineStart 12 becomes 0..11; one starting inside the paragraph is just dropped.
        var spanStart = text.getSpanStart(spans.first())
        text.removeSpan(spans.first())
        if (lineStart > spanStart) {
            text.setSpan(
                spans.first(), spanStart, lineStart - 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
    }

    /**
     * Set by onEditChange when it deletes a newline itself; the following deletion call clears it
     * and returns without deleting.
     */
    var skipNewline = false;
}
