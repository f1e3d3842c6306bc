/*
 * Manages a quote style carried by BulletLeadingSpan over paragraphs and keeps it consistent while
 * typing. toggle turns numbered paragraphs into quoted ones, quotes the cursor's paragraph through
 * insertMarker, or removes the quote. onEditChange carries quotes onto new lines, ends them on an
 * Enter in a two-character quoted line, and merges a quote with the next one when the text between
 * them is deleted. insertMarker puts a zero-width space at the paragraph start so even an empty
 * paragraph has a character for the span, and clears alignment from it.
 */
package app.editor2

import android.text.Editable
import android.text.Spannable
import android.text.style.AlignmentSpan
import app.text.spans.BulletLeadingSpan
import app.text.spans.NumberedBulletSpan
import app.text.spans.RoundedBackgroundSpan
import app.runtime.removeSpans
import ru.zenvavo.ui.widgets.edittext.LibEditText

class QuoteAction(
    text: LibEditText
) : TextChangeHandler(text) {

    override fun toggle() {
        val selectionLine = LibEditText.getSelectionLine(editText)
        var lineStart = editText.findParagraphStart(selectionLine)
        var lineEnd = editText.getLineEnd2(selectionLine)

        val text = editText.getText() ?: return

        // Numbered spans under the selection take priority: they are converted to quotes and
        // nothing else is done.
        val numberedBulletSpans = text.getSpans(
            editText.getSelectionStart(),
            editText.getSelectionEnd(),
            NumberedBulletSpan::class.java
        )
        if (numberedBulletSpans.isNotEmpty()) {
            var spans: Array<NumberedBulletSpan> = numberedBulletSpans;

            // With only a caret the range grows to the whole run of adjacent numbered paragraphs;
            // each loop probes one to two characters past the current bound and stops when no
            // numbered span is found there.
            if (editText.getSelectionStart() == editText.getSelectionEnd()) {
                // Цитирование всех нумерованных абзацев, к которому сошлись
                var start = text.getSpanStart(spans.first())
                var end = text.getSpanEnd(spans.last())

                var item: Array<NumberedBulletSpan>?
                while (true) {
                    item = text.getSpans(
                        start - 2, start - 1,
                        NumberedBulletSpan::class.java
                    )
                    if (item.isNullOrEmpty()) {
                        break;
                    }
                    start = text.getSpanStart(item.first())
                }

                while (true) {
                    item = text.getSpans(
                        end + 1, end + 2,
                        NumberedBulletSpan::class.java
                    )
                    if (item.isNullOrEmpty()) {
                        break;
                    }

                    end = text.getSpanEnd(item.last())
                }

                spans = text.getSpans(
                    start, end,
                    NumberedBulletSpan::class.java
                )
            }

            // Each numbered span is replaced by a BulletLeadingSpan with exactly the same bounds.
            if (spans.isNotEmpty()) {
                for (span in spans) {
                    val spanStart = text.getSpanStart(span)
                    val spanEnd = text.getSpanEnd(span)

                    text.removeSpan(span)
                    text.setSpan(
                        BulletLeadingSpan(),
                        spanStart, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }

            return
        }

        val bulletSpans = text.getSpans(
            lineStart, lineEnd,
            BulletLeadingSpan::class.java
        )
        // No quote on the cursor's paragraph, so it will be quoted.
        if (bulletSpans.isEmpty()) {
            val spans = text.getSpans(
                lineStart - 2, lineStart - 1,
                BulletLeadingSpan::class.java
            )

            // A quote on the previous paragraph that still includes its trailing newline is
            // trimmed before it, e.g. 0..12 with a newline at 11 becomes 0..11, so it does not
            // reach the paragraph about to be quoted.
            if (spans.isNotEmpty()) {
                val span = spans.getOrNull(spans.size - 1) ?: return
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)

                if (text[spanEnd - 1] == '\n') {
                    text.removeSpan(span)
                    text.setSpan(
                        span,
                        spanStart, spanEnd - 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }

            return insertMarker()
        }

        // Already quoted: the first span is removed, and the zero-width space inserted at its end
        // and deleted again leaves the text unchanged but produces an edit at that offset.
        val span = bulletSpans.first()
        val spanEnd = text.getSpanEnd(span)

        text.removeSpan(span)
        text.insert(spanEnd, "\u200b")
        text.delete(spanEnd, spanEnd + 1)
    }

    override fun onEditChange(
        editable: Editable,
        start: Int,
        end: Int,
        before: Int,
        after: Int
    ) {
        // Queries from start - 1 so a quote ending right before the change is found.
        val spans = editable.getSpans(start - 1, end, BulletLeadingSpan::class.java)
        if (spans.isEmpty()) {
            return
        }

        if (end > start) {
            val endChar = editable[end - 1]
            if (endChar == '\n') {
                val lastSpan = spans.size - 1
                if (lastSpan > -1) {
                    val span = spans[lastSpan]
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)

                    val spanText = editable.subSequence(spanStart, spanEnd)
                    // A quote only two characters long after Enter, such as insertMarker's
                    // zero-width space plus the newline, is ended instead of continued.
                    if (spanText.length == 2) {
                        editable.removeSpan(span)

                        val style = editable.getSpans(
                            spanStart, spanEnd,
                            RoundedBackgroundSpan::class.java
                        )
                        // Without a RoundedBackgroundSpan both characters go; inside a styled
                        // block all but the last one are deleted and a zero-width space is put
                        // back at spanStart, e.g. 30..32 deletes 30..31 and then inserts at 30.
                        if (style.isEmpty()) {
                            editable.delete(spanStart, spanEnd)
                        } else {
                            val safeEnd = if (spanEnd - 1 < spanStart) {
                                spanStart
                            } else {
                                spanEnd - 1
                            }
                            editable.delete(spanStart, safeEnd)
                            editable.insert(spanStart, "\u200b")
                        }

                        return
                    }


                    // Otherwise the quote stops before the newline and insertMarker starts a new
                    // quoted paragraph at the cursor, so Enter continues the quote on the next
                    // line.
                    if (end > spanStart) {
                        editable.removeSpan(span)
                        editable.setSpan(
                            span, spanStart, end - 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                    insertMarker()
                }
            }

            return
        }
        var p = 0

        var spanStart = editable.getSpanStart(spans[p])
        var spanEnd = editable.getSpanEnd(spans[p])

        var span = spans[p]

        if (spans.size > 1) {
            spanStart = editable.getSpanStart(span)
            spanEnd = editable.getSpanEnd(span)
        }

        // A collapsed quote is removed with the character before it; an IndexOutOfBoundsException
        // from the loop or the delete is swallowed, keeping whatever was already removed.
        if (spanStart >= spanEnd) {
            try {
                for (span in spans) {
                    editable.removeSpan(span)
                }

                if (spanStart > 0) {
                    editable.delete(spanStart - 1, spanEnd)
                }
            } catch (e: IndexOutOfBoundsException) {
                // Не удалось удалить больше
            }
        } else if (start == spanStart) {
            return // Удаление.
        } else if (start == spanEnd) {
            // Deletion at the quote's end; nothing is merged when the text ends at start.
            if (editable.length <= start) {
                return
            }

            // A newline right after the quote's end blocks the merge unless a numbered span sits
            // at that offset.
            if (editable[start] == '\n') {
                // Проверяем на случай если enter нажали на пустой строке.
                if (editable.getSpans(start, start, NumberedBulletSpan::class.java).isEmpty()) {
                    return
                }
            }

            // Добавление.
            mergeSpans(editable, span, spanStart, spanEnd);
        }
    }

    /**
     * Example: start 10, count 5, after 2 clear quote spans over 12..15; when after equals count
     * the range is empty.
     */
    override fun afterEdit(
        editable: Editable,
        start: Int,
        count: Int,
        after: Int
    ) {
        val startPosition = after + start
        val endPosition = start + count

        removeSpans(
            editable, startPosition, endPosition,
            BulletLeadingSpan::class.java
        )
    }

    /**
     * Bounds are read again after the insert because the zero-width space shifts the paragraph
     * end; a trailing newline is left out, an inverted range stops the method, and alignment spans
     * are removed, matching AlignmentAction's refusal to align quoted paragraphs.
     */
    fun insertMarker() {
        val selectionLine = LibEditText.getSelectionLine(editText)

        val lineStart = editText.findParagraphStart(selectionLine)

        val text = editText.getText() ?: return

        text.insert(lineStart, "\u200b")

        val firstParagraph = editText.findParagraphStart(selectionLine)
        var lastParagraph = editText.getLineEnd2(selectionLine)

        if (lastParagraph > 0 && text[lastParagraph - 1] == '\n') {
            lastParagraph--
        }

        if (lastParagraph < firstParagraph) {
            return
        }

        removeSpans(
            text, firstParagraph, lastParagraph,
            AlignmentSpan::class.java
        )

        val span = BulletLeadingSpan()
        text.setSpan(
            span, firstParagraph, lastParagraph,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }

    companion object {
        /**
         * Joins span with the quote starting at end. Example: span 0..10 and a following quote
         * 10..24 give finishPosition 10 + 14 = 24; the following quote's spans and numbered spans
         * within 0..24 are removed and span is reset over 0..24. With at most one character after
         * end nothing happens.
         */
        fun mergeSpans(editable: Editable, span: BulletLeadingSpan, start: Int, end: Int) {
            if (editable.length <= end + 1) {
                // Если текст закончился, то ничего не делаем.
                return
            }

            val spans = editable.getSpans(end, end + 1, BulletLeadingSpan::class.java)
            if (spans.isEmpty()) {
                return
            }

            val innerSpan = spans.first()
            val innerOutSpan = spans.first()

            val innerStart = editable.getSpanStart(innerSpan)
            val innerEnd = editable.getSpanEnd(innerOutSpan)

            val spanLength = innerEnd - innerStart
            val finishPosition = end + spanLength

            for (item in spans) {
                editable.removeSpan(item)
            }

            val numbers = editable.getSpans(
                start, finishPosition,
                NumberedBulletSpan::class.java
            )
            for (number in numbers) {
                editable.removeSpan(number)
            }

            editable.setSpan(
                span,
                start, finishPosition,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
    }
}
