/*
 * Keeps numbered list items in the editor text as NumberedBulletSpan ranges, one per paragraph,
 * and keeps their numbers consecutive. toggle turns a run of BulletLeadingSpans into numbered
 * items, or adds a bullet to the current paragraph, or removes it. onEditChange handles typed line
 * breaks and deletions by splitting, clearing, joining or renumbering items. Each path ends in
 * renumberListItems, which walks forward item by item from a text position, so spans must already
 * be at their final offsets before it runs. insertListItem works on the current selection line, so
 * the cursor must be placed first.
 */
package app.editor2

import android.text.Editable
import android.text.Spanned
import android.text.style.AlignmentSpan
import app.runtime.removeSpans
import app.text.spans.BulletLeadingSpan
import app.text.spans.NumberedBulletSpan
import app.text.spans.RoundedBackgroundSpan
import ru.zenvavo.ui.widgets.edittext.LibEditText

/** List item handler. */
class ListItemHandler(editTextFormat: LibEditText) : TextChangeHandler(editTextFormat) {
  /**
   * Tries three cases in order. BulletLeadingSpans in the selection become numbered items.
   * Otherwise a paragraph without a NumberedBulletSpan gets one, and a paragraph that has one
   * loses it.
   */
  override fun toggle() {
    // Line.
    val line: Int = LibEditText.getSelectionLine(editText)
    val start: Int = editText.findParagraphStart(line)
    val end: Int = editText.getLineEnd2(line)
    val text = editText.text ?: return
    // Convert leading spans into numbered items.
    var spans: Array<BulletLeadingSpan> = text.getSpans(
      editText.selectionStart, editText.selectionEnd, BulletLeadingSpan::class.java,
    )
    if (spans.isNotEmpty()) {
      // With a collapsed cursor, the whole adjacent run of leading spans is converted, not just
      // the one under the cursor. Each loop probes one or two characters past the current edge, so
      // the newline between items still counts as adjacent, and it stops at the first gap.
      if (editText.selectionStart == editText.selectionEnd) {
        var spanStart = text.getSpanStart(spans.first())
        var spanEnd = text.getSpanEnd(spans.last())
        // Check if there are more items above and below.
        while (true) { // Above.
          val preSpans = text.getSpans(
            spanStart - 2, spanStart - 1, BulletLeadingSpan::class.java,
          )
          if (preSpans.isNullOrEmpty()) break
          spanStart = text.getSpanStart(preSpans.first())
        }
        while (true) { // Below.
          val postSpans = text.getSpans(
            spanEnd + 1, spanEnd + 2, BulletLeadingSpan::class.java,
          )
          if (postSpans.isNullOrEmpty()) break
          spanEnd = text.getSpanEnd(postSpans.last())
        }
        spans = text.getSpans(spanStart, spanEnd, BulletLeadingSpan::class.java)
      }
      if (spans.isNotEmpty()) {
        val selectionPosition = text.getSpanEnd(spans.last())
        val listSpanStart = text.getSpanStart(spans.first())
        var number = 0
        // A numbered item ending just before the run makes the new numbers continue from it; for
        // example, if that item holds 4, the run becomes 5, 6, 7.
        if (listSpanStart > 2) {
          val numberedSpans = text.getSpans(listSpanStart - 2, listSpanStart - 1, NumberedBulletSpan::class.java)
          if (numberedSpans.isNotEmpty()) number = numberedSpans.last().number
        }
        for (span in spans) {
          val spanStart = text.getSpanStart(span)
          val spanEnd = text.getSpanEnd(span)
          number++
          text.removeSpan(span)
          text.setSpan(NumberedBulletSpan(number), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        // Inserting and deleting a zero-width space leaves the text unchanged, but both steps
        // still pass through the editable's change notifications.
        text.insert(selectionPosition, "\u200b")
        text.delete(selectionPosition, selectionPosition + 1)
        renumberListItems(selectionPosition, number, text)
      }
      return
    }
    val lineSpans = text.getSpans(start, end, NumberedBulletSpan::class.java)
    if (lineSpans.isEmpty()) {
      // Insert bullet.
      var number = 1
      // Looks one or two characters before the paragraph start, just past the previous line's
      // newline, for an item to continue.
      val numberedSpans = text.getSpans(start - 2, start - 1, NumberedBulletSpan::class.java)
      if (numberedSpans.isNotEmpty()) {
        val span = numberedSpans.getOrNull(numberedSpans.size - 1)
        if (span != null) {
          val spanStart = text.getSpanStart(span)
          val spanEnd = text.getSpanEnd(span)
          // Trims the previous item's span so it no longer covers its trailing newline, which
          // keeps the new paragraph outside it.
          if (text[spanEnd - 1] == '\n') {
            text.removeSpan(span)
            text.setSpan(span, spanStart, spanEnd - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
          }
          // Continue the previous list only when both lines share the same background.
          val firstBackSpan = text.getSpans(start - 2, start - 1, RoundedBackgroundSpan::class.java).firstOrNull()
          val lastBackSpan = text.getSpans(start, end, RoundedBackgroundSpan::class.java).firstOrNull()
          // Both lookups yield null when there is no background, so two lines without backgrounds
          // also continue the count.
          if (firstBackSpan == lastBackSpan) number = 1 + span.number
          insertListItem(number)
        }
      } else {
        insertListItem(number)
      }
      // Merge with next list if needed.
      renumberListItems(end, number, text)
    } else {
      // Remove bullet.
      val span = lineSpans.first()
      val selectionPosition = text.getSpanEnd(span)
      text.removeSpan(span)
      text.insert(selectionPosition, "\u200b")
      text.delete(selectionPosition, selectionPosition + 1)
      // Passing 0 makes the next item restart at 1, provided its background matches.
      renumberListItems(selectionPosition, 0, text)
    }
  }

  /**
   * A before value greater than start is treated as text added up to offset before; anything else
   * is treated as a removal at start. Only edits near a NumberedBulletSpan are handled.
   */
  override fun onEditChange(editable: Editable, start: Int, before: Int, count: Int, size: Int) {
    val spans = editable.getSpans(start - 1, before, NumberedBulletSpan::class.java)
    if (spans.isEmpty()) return
    var position: Int
    var number: Int
    var index: Int
    if (before > start) {
      // Addition of a new line.
      if (editable[before - 1] != '\n') return
      val lastIndex = spans.size - 1
      if (lastIndex <= -1) return
      val span = spans[lastIndex]
      val spanStart = editable.getSpanStart(span)
      val spanEnd = editable.getSpanEnd(span)
      val subSequence = editable.subSequence(spanStart, spanEnd)
      // An item of just two characters counts as empty, so a line break there drops its bullet
      // instead of adding a new item.
      if (subSequence.length == 2) { // Remove bullet of an empty item.
        editable.removeSpan(span)
        // Without a background, the item's characters are deleted outright. With one, all but the
        // last character are deleted and a zero-width space is put back, which keeps the line and
        // its background in place.
        if (editable.getSpans(spanStart, spanEnd, RoundedBackgroundSpan::class.java).isEmpty()) {
          editable.delete(spanStart, spanEnd)
        } else {
          index = spanEnd - 1
          if (index < spanStart) index = spanStart
          editable.delete(spanStart, index)
          editable.insert(spanStart, "\u200b")
        }
        // Update list.
        renumberListItems(spanStart, 0, editable)
        return
      }
      // Cuts the span to end before the new line break, so the text after the break goes to the
      // item that insertListItem adds next.
      if (before > spanStart) {
        // Cut the current item at the new line.
        editable.removeSpan(span)
        editable.setSpan(span, spanStart, before - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
      }
      number = span.number + 1
      // Add new item.
      position = editable.getSpanEnd(insertListItem(number))
    } else {
      // Removal of text.
      var span = spans.first()
      var spanStart = editable.getSpanStart(span)
      var spanEnd = editable.getSpanEnd(span)
      // When several spans fall in range, the one with the lowest number is chosen.
      if (spans.size > 1) {
        number = span.number
        for (item in spans) {
          if (item.number < number) span = item
          number = span.number
        }
        spanStart = editable.getSpanStart(span)
        spanEnd = editable.getSpanEnd(span)
      }
      // An empty span means its item's text is gone. Its spans and the character before it are
      // deleted, and the next item takes over its number; for example, removing item 3 makes the
      // following item 3.
      if (spanStart >= spanEnd) {
        // Remove all spans in range together with the preceding character.
        try {
          for (item in spans) {
            editable.removeSpan(item)
          }
          if (spanStart > 0) {
            editable.delete(spanStart - 1, spanEnd)
          }
        } catch (_: IndexOutOfBoundsException) {
        }
        // Update list.
        if (editable.length > spanEnd && editable.getSpans(spanEnd, spanEnd + 1, NumberedBulletSpan::class.java).isNotEmpty()) renumberListItems(spanStart, span.number - 1, editable)
        return
      }
      if (start == spanStart) { // Ignore change.
        return
      }
      // Deleting at an item's end joins the next line into it. If the next character is a newline
      // carrying its own item, only that item's span is dropped.
      if (start == spanEnd) { // Join with the following item.
        if (editable.length > start) {
          if (editable[start] == '\n') {
            val removedSpans = editable.getSpans(start, start, NumberedBulletSpan::class.java)
            if (removedSpans.isNotEmpty()) {
              editable.removeSpan(removedSpans[0])
              return
            }
          }
          mergeListSpans(editable, span, spanStart, spanEnd)
        }
        return
      }
      // Deletions strictly inside one item change no numbering.
      if (start > spanStart && before < spanEnd) { // Ignore change.
        return
      }
      number = span.number
      position = before
    }
    renumberListItems(position, number, editable)
  }

  override fun afterEdit(editable: Editable, start: Int, count: Int, before: Int) {
    // Clears NumberedBulletSpans lying between start + before and start + count once the edit is
    // done.
    removeSpans(editable, before + start, start + count, NumberedBulletSpan::class.java)
  }

  /**
   * Returns null when the selection has no line or the editor has no text. The zero-width space
   * gives even an empty paragraph a character for the span to cover.
   */
  fun insertListItem(number: Int): NumberedBulletSpan? {
    val listItemLine: Int = LibEditText.getSelectionLine(editText)
    if (listItemLine == -1) return null
    val start: Int = editText.findParagraphStart(listItemLine)
    val text = editText.text ?: return null
    text.insert(start, "\u200b")
    // Add span.
    val index: Int = editText.findParagraphStart(listItemLine)
    var i = editText.getLineEnd2(listItemLine)
    if (i > 0 && text[i - 1] == '\n') i--
    removeSpans(text, index, i, AlignmentSpan::class.java)
    val bulletSpan = NumberedBulletSpan(number)
    text.setSpan(bulletSpan, index, i, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    return bulletSpan
  }

  companion object {
    @JvmStatic
    fun renumberListItems(position: Int, number: Int, editable: Editable) {
      val spans = editable.getSpans(position + 1, position + 2, NumberedBulletSpan::class.java)
      val backSpan: RoundedBackgroundSpan? =
        editable.getSpans(position - 2, position - 1, RoundedBackgroundSpan::class.java).firstOrNull()
      val nextBackSpan = editable.getSpans(position + 1, position + 2, RoundedBackgroundSpan::class.java).firstOrNull()
      if (spans.isNotEmpty()) {
        for ((index, span) in spans.withIndex()) {
          // Numbering restarts when the background changes.
          val newNumber = if (backSpan != nextBackSpan) 1 else number + 1
          span.number = newNumber
          if (index == spans.size - 1) renumberListItems(editable.getSpanEnd(span), newNumber, editable)
        }
      }
    }

    @JvmStatic
    fun mergeListSpans(editable: Editable, listSpan: NumberedBulletSpan, spanStart: Int, spanEnd: Int) {
      // Folds the items that start right after spanEnd into listSpan. The lowest- and
      // highest-numbered of them mark the stretch to absorb, and if none exist, only the numbering
      // continues.
      if (editable.length <= spanEnd + 1) return
      val spans = editable.getSpans(spanEnd, spanEnd + 1, NumberedBulletSpan::class.java)
      if (spans.isEmpty()) {
        renumberListItems(spanEnd, listSpan.number, editable)
        return
      }
      var first = spans.first()
      var last = spans.first()
      var firstNumber = first.number
      var lastNumber = last.number
      for (span in spans) {
        val number = span.number
        if (number < firstNumber) {
          first = span
          firstNumber = number
        }
        if (number > lastNumber) {
          last = span
          lastNumber = number
        }
      }
      val firstStart = editable.getSpanStart(first)
      // Adds the length of the absorbed stretch to spanEnd; for example, spanEnd 10 with following
      // spans from 11 to 20 gives 20 - 11 + 10 = 19.
      val end = editable.getSpanEnd(last) - firstStart + spanEnd
      // Remove the following item spans and extend listSpan over them.
      for (span in spans) {
        editable.removeSpan(span)
      }
      // Removes any other numbered span inside the new range so only listSpan covers it; numbering
      // then continues after it.
      val coveredSpans = editable.getSpans(spanStart, end, NumberedBulletSpan::class.java)
      for (item in coveredSpans) {
        editable.removeSpan(item)
      }
      editable.setSpan(listSpan, spanStart, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
      renumberListItems(end, listSpan.number, editable)
    }
  }
}
