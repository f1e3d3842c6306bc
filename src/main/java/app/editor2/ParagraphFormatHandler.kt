/*
 * Reports the formatted line under the cursor to the formatting container's callback. toggle takes
 * the paragraph at the selection and moves to the line where the farthest background,
 * leading-bullet or list span on it ends. It serializes the editor while background spans are
 * temporarily exclusive, then subtracts the extra lines of nested format items. Finally it calls
 * onSelectionChanged with the editor's child index and that line. Text edits are ignored.
 */
package app.editor2

import android.text.Editable
import android.text.Spanned
import androidx.core.view.children
import app.attachment2.ItemsWithJson as AbsFormatNode
import app.attachment2.FormatNode
import app.text.spans.BulletLeadingSpan
import app.text.spans.NumberedBulletSpan
import app.text.spans.RoundedBackgroundSpan
import org.json.JSONArray
import ru.zenvavo.ui.widgets.edittext.LibEditText

/** Paragraph format handler. */
class ParagraphFormatHandler(editText: LibEditText) : TextChangeHandler(editText) {
  override fun toggle() {
    if (editText.editTextFormatting == null) return
    // Line.
    var line: Int = editText.lineForOffset(editText.selectionStart)
    var start: Int = editText.findParagraphStart(line)
    var end: Int = editText.getLineEnd2(line)
    val text = editText.text ?: return
    // Background span.
    val backSpans = text.getSpans(start, end, RoundedBackgroundSpan::class.java)
    var reattachedBackSpans: Array<RoundedBackgroundSpan>? = null
    var backPosition = -1
    // Background spans are switched to exclusive-exclusive for the serialization and back to
    // inclusive-inclusive after it. The spans are fetched again after the first switch, and that
    // array is the one restored.
    if (backSpans.isNotEmpty()) {
      // Re-attach background spans as exclusive while the formats are serialized.
      for (span in backSpans) {
        val spanStart = text.getSpanStart(span)
        val spanEnd = text.getSpanEnd(span)
        text.removeSpan(span)
        text.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
      reattachedBackSpans = text.getSpans(start, end, RoundedBackgroundSpan::class.java)
      backPosition = text.getSpanEnd(backSpans.last())
    }
    // Leading spans.
    val leadingSpans = text.getSpans(start, end, BulletLeadingSpan::class.java)
    if (leadingSpans.isNotEmpty()) {
      val leadingPosition = text.getSpanEnd(leadingSpans.last())
      if (backPosition < leadingPosition) backPosition = leadingPosition
    }
    // Now check for list spans.
    val listSpans = text.getSpans(start, end, NumberedBulletSpan::class.java)
    if (listSpans.isNotEmpty()) {
      val pos: Int = text.getSpanEnd(listSpans.last())
      if (backPosition < pos) backPosition = pos
    }
    // Move to the line holding the end of the last span.
    if (backPosition > 0) {
      line = editText.lineForOffset(backPosition)
      start = editText.findParagraphStart(line)
      end = editText.getLineEnd2(line)
    }
    // Count the line itself if it contains any visible text.
    if (text.subSequence(start, end).toString().replace("\n", "").replace(" ", "").isNotEmpty()) line++
    editText.serializeInto(JSONArray(), false)
    if (reattachedBackSpans != null) {
      for (span in reattachedBackSpans) {
        val spanStart = text.getSpanStart(span)
        val spanEnd = text.getSpanEnd(span)
        text.removeSpan(span)
        text.setSpan(span, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
      }
    }
    // Calculate line for formatter.
    var formatLine = line
    for (i in 0 until line) {
      val format = editText.mFormats?.getOrNull(i)
      if (format is AbsFormatNode && !format.items.isNullOrEmpty()) {
        formatLine -= countItems(format)
      }
    }
    val formatting = editText.editTextFormatting ?: return
    val listener = formatting.callback ?: return
    listener.onSelectionChanged(formatting.children.indexOf(editText), formatLine)
  }

  override fun onEditChange(editable: Editable, start: Int, before: Int, count: Int, size: Int) {}

  companion object {
    /** Counts the extra lines taken by the nested items of a format node. */
    @JvmStatic
    fun countItems(formatNode: FormatNode): Int {
      if (formatNode is AbsFormatNode) {
        val list = formatNode.items
        if (!list.isNullOrEmpty()) {
          var size = list.size - 1
          list.forEach { node -> size += countItems(node) }
          return size
        }
      }
      return 0
    }
  }
}
