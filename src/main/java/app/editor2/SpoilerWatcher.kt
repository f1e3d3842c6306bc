/*
 * Keeps spoiler formatting in an editable text field in step with edits and mode toggles. A
 * spoiler is a ToggleClickableSpan over the hidden text, usually framed by two object-replacement
 * characters: one carrying a labelled SpoilerSpan before the text and one carrying a BracketSpan
 * after it. beforeEdit runs ahead of a change, flagging deletions that start on a marker or
 * leaving spoiler mode when typing right after a closing bracket. onEditChange then adds, extends,
 * splits or removes spans, depending on the active flag and on whether the range is empty.
 * Inserting markers is itself an edit, so skipNextChange makes the next onEditChange return at
 * once.
 */
package app.editor2

import android.text.Editable
import android.text.style.CharacterStyle
import app.editor.FormatStyle
import app.helpers.resolveColor as getAttrColor
import app.runtime.removeSpans
import app.text.spans.RoundedBackgroundSpan
import app.text.spans2.BracketSpan
import app.text.spans2.SpoilerSpan
import app.text.spans2.ToggleClickableSpan
import np.NPFog
import ru.zenvavo.ui.widgets.edittext.LibEditText

class SpoilerWatcher(editText: LibEditText, clazz: Class<*>, style: FormatStyle) : SpanWatcherBase(editText, clazz, style)
{
    /**
     * Set just before each marker insertion when the caller wants the resulting change ignored;
     * onEditChange clears it on the first call it swallows.
     */
    var skipNextChange = false
    /**
     * Set by beforeEdit when a deletion starts on a marker; the next onEditChange with an empty
     * range then deletes the spoiler text instead of formatting.
     */
    var pendingSpoilerRemoval = false

    override fun toggle()
    {
        // Flips the mode, then replays the current selection as a change with zero before and
        // after counts, which onEditChange treats as a toggle rather than as typing.
        active = !active
        val editable = editText.text
        val start = editText.selectionStart; val end = editText.selectionEnd
        // Selection bounds are negative when the field has no selection, and then nothing is
        // replayed.
        if (editable != null && start >= 0 && end >= 0)
        {
            onEditChange(editable, start, end, 0, 0)
        }
    }

    override fun onEditChange(editable: Editable, start: Int, end: Int, before: Int, after: Int)
    {
        if (skipNextChange)
        {
            skipNextChange = false
            return
        }

        // Reads the base properties into locals; this.active is still written directly below
        // whenever the mode has to switch.
        val active = active
        val style = style
        val editText = editText
        val formatClazz = clazz

        if (active)
        {
            // In active mode, a non-empty range is selected or entered text that should be
            // covered.
            if (end > start)
            {
                val spans = editable.getSpans(start, end, formatClazz)
                val formatSpan = spans.firstOrNull() as ToggleClickableSpan?
                if (formatSpan == null)
                {
                    // Only a toggle with no edit counts wraps bare text in markers; passing true
                    // also adds the covering span and ignores the change that the insertions
                    // cause.
                    if (before == 0 && after == 0)
                    {
                        insertSpoilerMarkers(editable, start, end, before, after, true)
                        return
                    }
                }
                else
                {
                    val formatStart = editable.getSpanStart(formatSpan)
                    val formatEnd = editable.getSpanEnd(formatSpan)
                    // The range already lies inside one spoiler span, so nothing changes.
                    if (formatStart <= start && formatEnd >= end)
                    {
                        return
                    }
                }

                applySpoiler(this, editable, start, end)
            }
            else
            {
                // Empty range: a removal flagged by beforeEdit takes priority over inserting
                // markers.
                if (pendingSpoilerRemoval)
                {
                    removeSpoilerSpans(start, end, editable)
                    pendingSpoilerRemoval = false
                    return
                }

                // With non-zero edit counts this returns end unchanged; with zero counts it
                // inserts both markers and returns the closing marker's index, e.g. cursor at 5
                // gives markers at 5 and 6 and returns 6.
                val selectionStart = insertSpoilerMarkers(editable, start, end, before, after, false)
                val spans = editable.getSpans(start, selectionStart, formatClazz) as Array<ToggleClickableSpan>
                if (spans.isNotEmpty())
                {
                    // The span that starts last is the one being typed into
                    val target = spans.maxByOrNull { editable.getSpanStart(it) }
                    val targetStart = editable.getSpanStart(target)
                    val targetEnd = editable.getSpanEnd(target)
                    // A span that has shrunk to zero length is dropped, and the mode and toolbar
                    // are switched off because nothing remains to hide.
                    if (targetStart >= targetEnd)
                    {
                        editable.removeSpan(target)
                        editText.updateToolbarState(style, false)
                        this.active = false
                    }
                }

                if (before == 0 && after == 0 && end == start)
                {
                    // Puts the cursor between the two new markers, so typed text lands inside the
                    // spoiler.
                    editText.setSelection(selectionStart)
                }
            }
        }
        else
        {
            // Inactive mode with a selection: cut the selected part out of the first overlapping
            // span.
            if (end > start)
            {
                val spans = editable.getSpans(start, end, formatClazz) as Array<ToggleClickableSpan>
                if (spans.isNotEmpty())
                {
                    val firstSpan = spans.first()
                    val firstSpanStart = editable.getSpanStart(firstSpan)
                    val firstSpanEnd = editable.getSpanEnd(firstSpan)
                    // Selection begins at or after the span end: the span is set again, ending one
                    // character before start.
                    if (start >= firstSpanEnd)
                    {
                        editable.removeSpan(firstSpan)
                        editable.setSpan(firstSpan, firstSpanStart, start - 1, 34)
                    }
                    else if (start == firstSpanStart && end == firstSpanEnd)
                    {
                        // Selection matches the span exactly, so the whole span is unformatted.
                        editable.removeSpan(firstSpan)
                    }
                    else if (start > firstSpanStart && end < firstSpanEnd)
                    {
                        // Selection lies strictly inside: split it into two fresh spans, e.g. span
                        // 2..10 with selection 4..6 gives 2..4 and 6..10.
                        editable.removeSpan(firstSpan)
                        editable.setSpan(createSpan(), firstSpanStart, start, 34)
                        editable.setSpan(createSpan(), end, firstSpanEnd, 34)
                    }
                    else if (start == firstSpanStart && end < firstSpanEnd && end < editable.length)
                    {
                        // Selection starts at the span start: only the tail from end is kept, and
                        // only when end is before the text length.
                        editable.removeSpan(firstSpan)
                        editable.setSpan(createSpan(), end, firstSpanEnd, 34)
                    }
                    else if (start > firstSpanStart && end == firstSpanEnd)
                    {
                        // Selection ends at the span end: only the head up to start is kept.
                        editable.removeSpan(firstSpan)
                        editable.setSpan(createSpan(), firstSpanStart, start, 34)
                    }
                    // Any other overlap leaves the span as it was.
                    return
                }
                return
            }

            if (pendingSpoilerRemoval)
            {
                removeSpoilerSpans(start, end, editable)
                pendingSpoilerRemoval = false
                return
            }

            // Inactive mode with an empty range: a toggle inside a spoiler unwraps it and removes
            // its markers.
            val spans = editable.getSpans(start, end, formatClazz) as Array<ToggleClickableSpan>
            if (spans.isNotEmpty())
            {
                val firstSpan = spans.first()
                val firstSpanStart = editable.getSpanStart(firstSpan)
                val firstSpanEnd = editable.getSpanEnd(firstSpan)
                if (before == 0 && after == 0)
                {
                    // The cursor moves to the span end before any characters are deleted.
                    editText.setSelection(firstSpanEnd)
                    editable.removeSpan(firstSpan)
                    // Starts one character before the span so that a marker just in front of it is
                    // reached.
                    removeSpans(editable, firstSpanStart - 1, firstSpanEnd, BracketSpan::class.java)
                    var baseEnd = firstSpanEnd
                    val spoilerSpan = editable.getSpans(firstSpanStart, baseEnd, SpoilerSpan::class.java).firstOrNull()
                    if (spoilerSpan != null)
                    {
                        val spoilerStart = editable.getSpanStart(spoilerSpan)
                        editable.removeSpan(spoilerSpan)
                        // The opening marker is deleted only if it is the object-replacement
                        // character; getOrNull gives null past either end, which never matches.
                        // baseEnd moves left by one because the text before it shrank.
                        if (editable.getOrNull(spoilerStart).toString() == "\uFFFC")
                        {
                            editable.delete(spoilerStart, spoilerStart + 1)
                            baseEnd--
                        }
                    }
                    else if (editable.getOrNull(firstSpanStart - 1).toString() == "\uFFFC")
                    {
                        editable.delete(firstSpanStart - 1, firstSpanStart)
                        baseEnd--
                    }

                    // Drop the closing marker character as well
                    val closingIndex = baseEnd - 1
                    // baseEnd has been adjusted, so baseEnd - 1 is where the closing marker now
                    // sits.
                    if (editable.getOrNull(closingIndex).toString() == "\uFFFC")
                    {
                        editable.delete(closingIndex, baseEnd)
                    }
                }
                if (end != start && firstSpanStart < firstSpanEnd)
                {
                    editText.updateToolbarState(style, true)
                    this.active = true
                }
            }
        }
    }

    /**
     * Runs before the change; start + after < start + before means more characters are removed
     * than added.
     */
    override fun beforeEdit(editable: Editable, start: Int, before: Int, after: Int)
    {
        if (start + after < start + before)
        {
            // Only the first removed character is checked for a marker span.
            val nextChar = start + 1
            val brackets = editable.getSpans(start, nextChar, BracketSpan::class.java)
            val spoilers = editable.getSpans(start, nextChar, SpoilerSpan::class.java)
            if (brackets.isNotEmpty() || spoilers.isNotEmpty())
            {
                pendingSpoilerRemoval = true
            }
        }
        else if (active)
        {
            // Typing right after a closing bracket leaves spoiler mode, so new text stays outside
            // the spoiler.
            val brackets = editable.getSpans(start - 1, start, BracketSpan::class.java)
            if (brackets.isNotEmpty())
            {
                active = false
            }
        }
    }

    /**
     * Builds a fresh span coloured from two theme attributes; each range needs its own instance,
     * because an Android span object is attached to only one range at a time.
     */
    override fun createSpan(): Any
    {
        val editText = editText
        val fg = editText.context.getAttrColor(2130969959)
        val bg = editText.context.getAttrColor(2130968916)
        return ToggleClickableSpan(fg, bg, true)
    }

    /**
     * Removes every ToggleClickableSpan touching the range and deletes the text the first of them
     * covered. It does nothing when there is none.
     */
    fun removeSpoilerSpans(start: Int, end: Int, editable: Editable)
    {
        val spans = editable.getSpans(start, end, ToggleClickableSpan::class.java)
        if (spans.isEmpty())
        {
            return
        }

        val firstSpan = spans.first()
        // Bounds are read before removal, because a detached span reports -1.
        val firstSpanStart = editable.getSpanStart(firstSpan)
        val firstSpanEnd = editable.getSpanEnd(firstSpan)
        for (span in spans)
        {
            editable.removeSpan(span)
        }
        editable.delete(firstSpanStart, firstSpanEnd)
        active = false
    }

    // Surrounds the range with marker characters: a labelled spoiler span before it and a bracket span after it
    fun insertSpoilerMarkers(editable: Editable, start: Int, end: Int, before: Int, after: Int, keepSelection: Boolean): Int
    {
        // Only a pure toggle inserts markers; a real edit returns end untouched.
        if (before == 0 && after == 0)
        {
            skipNextChange = keepSelection
            // The opening marker goes in first, so the original text shifts right by one and the
            // closing marker belongs at end + 1.
            editable.insert(start, "\uFFFC")
            val editText = editText
            val fg = editText.context.getAttrColor(2130968720)
            val bg = editText.context.getAttrColor(2130968916)
            val description = editText.context.getString(NPFog.d(2070199804))
            val spoilerSpan = SpoilerSpan(description, fg, bg)
            // Flag 33 (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) keeps the marker spans from growing when
            // text is typed next to them.
            editable.setSpan(spoilerSpan, start, start + 1, 33)

            val selectionStart = end + 1
            // Set again for the second insertion.
            skipNextChange = keepSelection
            editable.insert(selectionStart, "\uFFFC")
            val insertedFg = editText.context.getAttrColor(2130968720)
            val insertedBg = editText.context.getAttrColor(2130968916)
            val bracketSpan = BracketSpan(insertedFg, insertedBg, true)
            // The closing marker occupies end + 1 to end + 2, e.g. selection 3..7 gives an opening
            // marker at 3, text at 4..8 and the closing marker at 8..9.
            val selectionEnd = end + 2
            editable.setSpan(bracketSpan, selectionStart, selectionEnd, 33)

            if (keepSelection)
            {
                val span = createSpan()
                // Flag 34 (Spanned.SPAN_EXCLUSIVE_INCLUSIVE) lets the span grow as text is typed
                // at its end; it runs from the opening marker past the closing one, 3..9 in that
                // example.
                editable.setSpan(span, start, selectionEnd, 34)
            }

            return selectionStart
        }

        return end
    }

    companion object
    {
        // Wraps start..end in a spoiler span, merging it with spans that touch either edge.
        fun applySpoiler(watcher: SpoilerWatcher, editable: Editable, start: Int, end: Int)
        {
            // Any marker inside the range cancels the call and switches the mode off.
            if (end > 1)
            {
                val existingBrackets = editable.getSpans(start, end, BracketSpan::class.java)
                val existingSpoilers = editable.getSpans(start, end, SpoilerSpan::class.java)
                if (existingBrackets.isNotEmpty() || existingSpoilers.isNotEmpty())
                {
                    watcher.active = false
                    return
                }
            }

            val startBrackets = editable.getSpans(start, start, BracketSpan::class.java)
            val endSpoilers = editable.getSpans(end, end, SpoilerSpan::class.java)
            // Proceeds only when there is no bracket at start and no spoiler label at end.
            if (startBrackets.isEmpty() && endSpoilers.isEmpty())
            {
                val startFormatSpan = editable.getSpans(start, start, CharacterStyle::class.java)
                    .filterIsInstance<ToggleClickableSpan>().firstOrNull()
                val endFormatSpan = editable.getSpans(end, end, CharacterStyle::class.java)
                    .filterIsInstance<ToggleClickableSpan>().firstOrNull()

                // Styles other than spoiler and rounded background on the character just before
                // start.
                val outerStyleSpans = editable.getSpans(start - 1, start, CharacterStyle::class.java)
                    .filter { it !is ToggleClickableSpan && it !is RoundedBackgroundSpan }
                val outerStyleCount = outerStyleSpans.size
                var allOuterStyleSpansInside = true

                val insideStyleSpans = editable.getSpans(start, end, CharacterStyle::class.java)
                    .filter { it !is ToggleClickableSpan && it !is RoundedBackgroundSpan }
                for (span in insideStyleSpans)
                {
                    if (span !in outerStyleSpans)
                    {
                        allOuterStyleSpansInside = false
                        break
                    }
                }
                val insideOuterStyleCount = insideStyleSpans.size

                val formatStart = startFormatSpan?.let { editable.getSpanStart(it) } ?: -1
                val formatEnd = endFormatSpan?.let { editable.getSpanEnd(it) } ?: -1

                val spanStart: Int
                val spanEnd: Int
                // When the styles just outside match those inside, existing spoiler spans from the
                // touching span's start to its end are cleared before one merged span is set.
                if (outerStyleCount == insideOuterStyleCount && allOuterStyleSpansInside)
                {
                    spanStart = if (formatStart != -1) formatStart else start
                    spanEnd = when {
                        formatEnd != -1 -> formatEnd
                        // If only the start side touches a spoiler, that span's own end is used.
                        formatStart != -1 -> editable.getSpanEnd(startFormatSpan)
                        else -> end
                    }
                    removeSpans(editable, spanStart, spanEnd, watcher.clazz)
                }

                // Merge with adjacent spoiler spans when the surrounding styles match
                if (outerStyleCount == insideOuterStyleCount && allOuterStyleSpansInside)
                {
                    // Spans on both sides are joined, e.g. one ending at 4 and one starting at 8
                    // around selection 4..8 become a single span from the first's start to the
                    // second's end.
                    if (startFormatSpan != null && endFormatSpan != null)
                    {
                        val newSpan = watcher.createSpan()
                        editable.setSpan(newSpan, formatStart, formatEnd, 34)
                        return
                    }

                    if (startFormatSpan != null)
                    {
                        val newSpan = watcher.createSpan()
                        editable.setSpan(newSpan, formatStart, end, 34)
                        return
                    }

                    if (endFormatSpan != null)
                    {
                        val newSpan = watcher.createSpan()
                        editable.setSpan(newSpan, start, formatEnd, 34)
                        return
                    }
                }

                // Otherwise a plain span covers exactly start..end.
                val newSpan = watcher.createSpan()
                editable.setSpan(newSpan, start, end, 34)
            }
        }
    }
}
