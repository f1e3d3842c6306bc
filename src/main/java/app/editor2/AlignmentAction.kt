/*
 * Applies or clears an alignment on the cursor's paragraph and keeps that alignment in step while
 * the user types, leaving paragraphs with a numbered or bullet span alone. toggle sets an
 * AlignmentSpan with SPAN_EXCLUSIVE_INCLUSIVE, so text typed at the paragraph's end falls inside
 * it. onEditChange then trims the span at each typed newline and, for alignments other than
 * ALIGN_NORMAL, opens a matching span on the new paragraph. toggle represents ALIGN_NORMAL by
 * having no span at all.
 */
package app.editor2

import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.text.style.AlignmentSpan
import app.text.spans.BulletLeadingSpan
import app.text.spans.NumberedBulletSpan
import ru.zenvavo.ui.widgets.edittext.LibEditText

/**
 * alignment is fixed for each instance, and onEditChange acts only on spans whose alignment equals
 * it.
 */
class AlignmentAction(
    editText: LibEditText,
    val alignment: Layout.Alignment
) : TextChangeHandler(editText) {

    override fun toggle() {
        val selectionLine = LibEditText.getSelectionLine(editText)
        val start = editText.findParagraphStart(selectionLine)
        val end = editText.getLineEnd2(selectionLine)

        val editable = editText.getEditableText()

        // Paragraphs carrying a numbered or bullet span are never aligned; onEditChange runs the
        // same two checks over the changed range.
        val numberedSpans = editable.getSpans(start, end, NumberedBulletSpan::class.java)
        if (numberedSpans.isNotEmpty()) {
            return
        }

        val bulletSpans = editable.getSpans(start, end, BulletLeadingSpan::class.java)
        if (bulletSpans.isNotEmpty()) {
            return
        }

        // Удаление текущих спанов, если такие есть на выделении
        val spans = editable.getSpans(start, end, AlignmentSpan::class.java)
        for (span in spans) {
            editable.removeSpan(span)
        }

        // For ALIGN_NORMAL the removal above is the whole action, since normal alignment needs no
        // span.
        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            return
        }

        val span = AlignmentSpan.Standard(alignment)
        var newEnd = end

        // An empty paragraph gets a zero-width space so the span covers at least one character;
        // the end is read again because the insert moved it.
        if (start == end) {
            // Пустой абзац
            editable.insert(start, "\u200b")
            newEnd = editText.getLineEnd2(selectionLine)
        }

        editable.setSpan(span, start, newEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    override fun onEditChange(
        editable: Editable,
        start: Int,
        end: Int,
        before: Int,
        after: Int
    ) {
        val numberedSpans = editable.getSpans(start, end, NumberedBulletSpan::class.java)
        if (numberedSpans.isNotEmpty()) {
            return
        }

        val bulletSpans = editable.getSpans(start, end, BulletLeadingSpan::class.java)
        if (bulletSpans.isNotEmpty()) {
            return
        }

        val aSpans = editable.getSpans(start, end, AlignmentSpan::class.java)
        if (aSpans.isEmpty()) {
            return
        }

        // Only the first span's alignment is compared, so an instance ignores changes inside spans
        // of another alignment.
        val spanAlignment = aSpans.first().alignment
        if (alignment != spanAlignment) {
            return
        }

        // A non-empty range whose last character is a newline is a typed line break; any other
        // insertion simply stays inside the inclusive span.
        if (end > start) {
            val endChar = editable[end - 1]
            if (endChar != '\n') {
                return
            }

            val span = aSpans.last()

            val spanStart = editable.getSpanStart(span)
            // Example: centered "Hello" at 0..5 and Enter at 5 grow the span to 0..6; it is reset
            // to 0..5, so the newline and the new paragraph fall outside it.
            if (end > spanStart) {
                editable.removeSpan(span)

                if (spanAlignment != Layout.Alignment.ALIGN_NORMAL) {
                    editable.setSpan(
                        span, spanStart, end - 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }

            // The new paragraph then gets its own span over the cursor's paragraph, minus its
            // trailing newline, after a zero-width space is put at its start so it is never empty.
            if (alignment != Layout.Alignment.ALIGN_NORMAL) {
                val selectionLine = LibEditText.getSelectionLine(editText)

                val lineStart = editText.findParagraphStart(selectionLine)
                val text = editText.getText() ?: return
                text.insert(lineStart, "\u200b")

                val paragraphStart = editText.findParagraphStart(selectionLine)
                var paragraphEnd = editText.getLineEnd2(selectionLine)
                // Keeps paragraphEnd - 1 from indexing below zero.
                if (paragraphEnd < 1) {
                    return
                }

                if (text[paragraphEnd - 1] == '\n') {
                    // Игнорируем перенос на новую строку
                    paragraphEnd--
                }

                text.setSpan(
                    AlignmentSpan.Standard(alignment),
                    paragraphStart, paragraphEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        } else {
            // A range whose end is not above start is a deletion: a span collapsed to zero length
            // is dropped and the one character before it is deleted, e.g. a span at 7..7 deletes
            // 6..7; at offset 0 nothing is deleted.
            val span = aSpans.first()
            val spanStart = editable.getSpanStart(span)
            val spanEnd = editable.getSpanEnd(span)

            if (spanStart >= spanEnd) {
                editable.removeSpan(span)

                if (spanStart > 0) {
                    editable.delete(spanStart - 1, spanEnd)
                }
            }
        }
    }
}
