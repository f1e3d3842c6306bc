/*
 * Toggles a heading of a given level on the cursor's paragraph and keeps headings from spilling
 * into new paragraphs. toggle strips numbered and bullet spans from the paragraph before applying
 * the HeadingSpan. onEditChange only reshapes existing headings, and does nothing where a numbered
 * or bullet span overlaps the change.
 */
package app.editor2

import android.text.Editable
import android.text.Spannable
import android.text.Spanned
import app.text.spans.BulletLeadingSpan
import app.text.spans.NumberedBulletSpan
import app.runtime.removeSpans
import ru.zenvavo.ui.widgets.edittext.LibEditText
import ru.zenvavo.ui.widgets.edittext.styles.HeadingStyle.HeadingSpan

class HeadingAction(
    editText: LibEditText, val level: Int
) : TextChangeHandler(editText) {

    override fun toggle() {
        val selectionLine = LibEditText.getSelectionLine(editText)

        val lineStart = editText.findParagraphStart(selectionLine)
        val lineEnd = editText.getLineEnd2(selectionLine)

        val editable = editText.getEditableText()

        // Unlike AlignmentAction, which refuses such paragraphs, this clears numbered and bullet
        // spans so the heading replaces them.
        removeSpans(editable, lineStart, lineEnd, NumberedBulletSpan::class.java)
        removeSpans(editable, lineStart, lineEnd, BulletLeadingSpan::class.java)

        val spans = editable.getSpans(lineStart, lineEnd, HeadingSpan::class.java)
        for (span in spans) {
            editable.removeSpan(span)
        }

        // Requesting a heading whose size already equals level only removes it; a different level
        // replaces it, e.g. an existing size-2 heading with level 3 ends as a new level-3 span.
        if (spans.isEmpty() || spans.first().size != level) {
            editable.setSpan(
                HeadingSpan(level, true),
                lineStart, lineEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
    }


    override fun onEditChange(
        editable: Editable,
        start: Int,
        end: Int,
        before: Int,
        after: Int
    ) {
        //нельзя распространить heading на нумерованный списки и bullet лист
        val numberedSpans = editable.getSpans(start, end, NumberedBulletSpan::class.java)
        if (numberedSpans.isNotEmpty()) {
            return
        }

        val bulletSpans = editable.getSpans(start, end, BulletLeadingSpan::class.java)
        if (bulletSpans.isNotEmpty()) {
            return
        }

        val spans = editable.getSpans(start, end, HeadingSpan::class.java)
        if (spans.isEmpty()) {
            return
        }

        // A typed newline at end - 1 cuts the last heading span back to end - 1, so the new
        // paragraph starts as plain text instead of inheriting the heading through the inclusive
        // end.
        if (end > start) {
            // Добавление.
            val endChar = editable[end - 1]
            if (endChar == '\n') {
                val span = spans[spans.size - 1]
                val spanStart = editable.getSpanStart(span)
                if (end > spanStart) {
                    editable.removeSpan(span)
                    editable.setSpan(
                        span, spanStart, end - 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
        } else {
            // Удаление.
            val spanStart = editable.getSpanStart(spans.first())
            val spanEnd = editable.getSpanEnd(spans.first())

            // A heading span collapsed to zero length is dropped and the character before it
            // deleted, e.g. a span at 12..12 deletes offset 11; nothing is deleted at offset 0.
            if (spanStart >= spanEnd) {
                editable.removeSpan(spans.first())

                if (spanStart > 0) {
                    editable.delete(spanStart - 1, spanEnd)
                }
            }
        }
    }
}
