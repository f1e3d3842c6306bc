package app.editor2

import android.text.Editable
import android.text.Spanned
import app.editor.FormatStyle
import ru.zenvavo.ui.widgets.edittext.LibEditText

/**
 * An inline style held as spans of [clazz]: while [active], typed or selected text gets the style
 * (joined with touching spans of the same class); while not, it is cut out of them.
 */
abstract class SpanWatcherBase(editText: LibEditText, val clazz: Class<*>, val style: FormatStyle) :
    TextChangeHandler(editText) {

    var active = false

    abstract fun createSpan(): Any

    /** Flips [active] and applies it to the selection; at a caret it only affects what is typed next. */
    override fun toggle() {
        active = !active
        val editable = editText.text ?: return
        val start = editText.selectionStart
        val end = editText.selectionEnd
        if (start >= 0 && end > start) {
            onEditChange(editable, start, end, 0, 0)
        }
    }

    override fun onEditChange(editable: Editable, start: Int, end: Int, before: Int, after: Int) {
        if (end <= start) return
        val spans = editable.getSpans(start, end, clazz)
        if (active) {
            if (spans.any { editable.getSpanStart(it) <= start && editable.getSpanEnd(it) >= end }) return
            var from = start
            var to = end
            // Spans inside or touching the range join the new one.
            for (span in editable.getSpans(start - 1, end + 1, clazz)) {
                from = minOf(from, editable.getSpanStart(span))
                to = maxOf(to, editable.getSpanEnd(span))
                editable.removeSpan(span)
            }
            editable.setSpan(createSpan(), from, to, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        } else {
            for (span in spans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                editable.removeSpan(span)
                if (spanStart < start) editable.setSpan(createSpan(), spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                if (spanEnd > end) editable.setSpan(createSpan(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
    }
}
