package app.editor2

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import app.text.spans.ViewReplacementSpan
import ru.zenvavo.ui.widgets.edittext.LibEditText

/**
 * Inserts a horizontal rule at the caret: a zero-width space drawn as a line across the field,
 * on its own line, as the rich-text renderer builds it.
 */
class BlockFormatHandler(editText: LibEditText) : TextChangeHandler(editText) {

    override fun toggle() {
        val editable = editText.text ?: return
        val start = editText.selectionStart.coerceAtLeast(0)
        val end = editText.selectionEnd.coerceAtLeast(start)
        val rule = SpannableStringBuilder()
        // A zero-size line break first when the rule would not start on a new line.
        val offset = if (start > 0 && editable[start - 1] != '\n') {
            rule.append('\n')
            rule.setSpan(AbsoluteSizeSpan(0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            1
        } else {
            0
        }
        rule.append("\u200b\n")
        rule.setSpan(ViewReplacementSpan(editText), offset, offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        rule.setSpan(AbsoluteSizeSpan(0), offset + 1, offset + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editable.replace(start, end, rule)
        editText.setSelection(start + rule.length)
    }

    override fun onEditChange(editable: Editable, start: Int, end: Int, before: Int, after: Int) {}
}
