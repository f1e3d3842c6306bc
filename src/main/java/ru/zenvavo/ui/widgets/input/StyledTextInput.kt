/*
 * Provides a rich-text input field that applies tag styles to its text, keeps a toolbar's buttons
 * in step with the styles under the selection, and moves its content to and from JSON. Assigning a
 * toolbar registers this field as its listener and rebuilds the list of offered styles from the
 * toolbar's flags. toggleStyle maps a StyleType to one lazily created style object and applies it.
 * onSelectionChanged reads the character spans around the selection and sets each style's enabled
 * flag and button. writeFormattedJson and setFormattedText convert between spans, JSON and Format
 * lists, and both keep mFormats current.
 */
package ru.zenvavo.ui.widgets.input

import Ta.StyleableAttrs
import Vg.StyleTarget
import Vg.StyleTextWatcher
import Vg.StyleType
import Wg.AlignmentStyle
import Wg.BlockQuoteStyle
import Wg.BoldSpan
import Wg.BoldStyle
import Wg.BulletListStyle
import Wg.HeadingStyle
import Wg.HorizontalRuleStyle
import Wg.ImageStyle
import Wg.ItalicSpan
import Wg.ItalicStyle
import Wg.OrderListStyle
import Wg.SpoilerStyle
import Wg.StrikethroughStyle
import Wg.TagStyle
import Wg.ToggleableTagStyle
import Wg.UnderlineStyle
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Parcelable
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import com.google.android.gms.internal.measurement.B1_2
import com.google.android.material.textfield.TextInputEditText
import ih.SpoilerSpan
import nb.Formatter
import org.json.JSONArray
import org.json.JSONObject
import qb.SpanJsonWriter
import sb.Format

class StyledTextInput(context: Context, attrs: AttributeSet?) : TextInputEditText(context, attrs), StyleTarget {

    /**
     * The setter adds this field to the toolbar's listeners only if it is not already there, so
     * assigning the same toolbar again does not register it twice.
     */
    var editorToolbar: InputToolbar? = null
        set(value) {
            field = value
            if (value != null && this !in value.listeners) {
                value.listeners.add(this)
            }

            value?.apply {
                // The list is cleared first, so each assignment rebuilds it rather than appending
                // duplicates. Groups are added in this order: headings, text styles, spoiler,
                // alignments, lists, block quote.
                tagStyles.clear()

                if (heading) {
                    tagStyles.addAll(listOf(headingLevel2Style, headingLevel3Style))
                }
                if (textStyles) {
                    tagStyles.addAll(listOf(boldStyle, italicStyle, underlineStyle, strikethroughStyle))
                }
                if (spoiler) {
                    tagStyles += spoilerStyle
                    // Enabling the spoiler group also turns on the spoiler span check in
                    // onSelectionChanged, which skips that check otherwise.
                    spoilerEnabled = true
                }
                if (aligns) {
                    tagStyles.addAll(listOf(normalAlignmentStyle, centerAlignmentStyle, oppositeAlignmentStyle))
                }
                if (listItems) {
                    tagStyles.addAll(listOf<TagStyle>(orderListStyle, bulletListStyle))
                }
                if (blockquote) {
                    tagStyles += blockQuoteStyle
                }
            }
        }

    /**
     * Provides the [Formatter] that turns the written JSON into [Format] elements.
     */
    var editTextFormatting: ExtendedTextInput? = null

    /**
     * The [Format] elements of the current text.
     */
    var mFormats: List<Format>? = null

    /**
     * Each style is created once, on first use, and bound to this field. toggleStyle and
     * onSelectionChanged therefore work on the same instance and its enabled state.
     */
    private val boldStyle by lazy { BoldStyle(this) }
    private val italicStyle by lazy { ItalicStyle(this) }
    private val underlineStyle by lazy { UnderlineStyle(this) }
    private val strikethroughStyle by lazy { StrikethroughStyle(this) }
    private val spoilerStyle by lazy { SpoilerStyle(this) }
    private val headingLevel2Style by lazy { HeadingStyle(this, 2) }
    private val headingLevel3Style by lazy { HeadingStyle(this, 3) }
    private val normalAlignmentStyle by lazy { AlignmentStyle(this, Layout.Alignment.ALIGN_NORMAL) }
    private val centerAlignmentStyle by lazy { AlignmentStyle(this, Layout.Alignment.ALIGN_CENTER) }
    private val oppositeAlignmentStyle by lazy { AlignmentStyle(this, Layout.Alignment.ALIGN_OPPOSITE) }
    private val orderListStyle by lazy { OrderListStyle(this) }
    private val bulletListStyle by lazy { BulletListStyle(this) }
    private val blockQuoteStyle by lazy { BlockQuoteStyle(this) }
    /**
     * The horizontal rule and image styles are never added to tagStyles, but toggleStyle can still
     * reach them.
     */
    private val horizontalRuleStyle by lazy { HorizontalRuleStyle(this) }
    private val imageStyle by lazy { ImageStyle(this) }
    private val mTextWatcher by lazy { StyleTextWatcher(this) }
    private val tagStyles by lazy { arrayListOf<TagStyle>() }

    private var spoilerEnabled = false
    /**
     * This stays -1 when the layout attribute is absent.
     */
    var paragraphMarginVertical = -1

    init {
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.StyledTextInput, 0, 0)
        // The attribute at index 0 is read as a dimension in pixels and truncated, so 12.7 becomes
        // 12. A missing attribute gives -1F, which becomes -1.
        paragraphMarginVertical = a.getDimension(0, -1F).toInt()
        a.recycle()

        // Removing the watcher before adding it keeps it registered exactly once.
        removeTextChangedListener(mTextWatcher)
        addTextChangedListener(mTextWatcher)
    }

    /**
     * @return the layout line that holds the selection start, or -1 if there is none.
     */
    fun getCurrentLineIndex(): Int {
        // selectionStart is -1 when there is no selection, and layout is null before the first
        // layout pass. Both cases return -1.
        return selectionStart.let {
            if (layout != null && it != -1) {
                layout.getLineForOffset(it)
            } else -1
        }
    }

    private fun setSpanned(textWithSpans: SpannableStringBuilder) {
        // The watcher's flag is raised before setText, so the text change that setText triggers
        // reaches the watcher with the flag already on.
        mTextWatcher.isRetreivingFromSpannedBuilder = true

        setText(textWithSpans)
    }

    /**
     * Writes the text's spans as JSON into [array] and refreshes [mFormats] from it.
     * An empty text is written as a single paragraph when [ignoreSevenVals] is set.
     */
    fun writeFormattedJson(array: JSONArray, ignoreSevenVals: Boolean) {
        // An empty or null text produces a single paragraph object only when ignoreSevenVals is
        // true. Otherwise every span over the whole length is written.
        if (text.isNullOrEmpty() && ignoreSevenVals) {
            array.put(JSONObject().put("type", "paragraph"))
        } else {
            SpanJsonWriter.writeJsonStyles(array, text!!, text!!.count())
        }

        // mFormats is refreshed only when a formatter is present; otherwise the previous value
        // stays. A null parse result clears it to null.
        if (editTextFormatting?.formatter != null) {
            val indices = editTextFormatting?.formatter?.parseFormats(array)
            mFormats = if (indices != null) indices.toList() else null
        }
    }

    /**
     * @return the end offset of [line], or -1 if [line] is -1.
     */
    fun getLineEndOffset(line: Int): Int {
        return if (-1 != line) {
            // Layout.getLineEnd returns the offset just past the line's last character, which
            // includes a trailing newline.
            layout.getLineEnd(line)
        } else -1
    }

    /**
     * This counts logical lines split by '\n', not wrapped layout lines. For example, "a\nb" gives
     * 2 and "a\n" also gives 2. An empty or null text returns -1, not 0.
     */
    fun getLinesCount(): Int {
        val text = this.text
        return if (!text.isNullOrEmpty()) {
            var i = 0
            text.toString().forEach { i += if (it == '\n') 1 else 0 }
            i + 1
        } else -1
    }

    /**
     * Walks back from [lineToQuery] over wrapped lines until a line break precedes it.
     */
    fun getLineStartOffset(lineToQuery: Int): Int {
        var lineNum = lineToQuery

        if (lineNum <= 0) {
            return 0
        } else {
            var start = layout.getLineStart(lineNum)

            if (start <= 0) {
                return start
            } else {
                var test = text.toString()[start - 1]

                while (test != '\n') {
                    if (lineNum <= 0) {
                        break
                    }
                    --lineNum
                    start = layout.getLineStart(lineNum)
                    // The walk stops early and returns a line start of 0 or 1, so it never reads
                    // before the start of the text.
                    if (start <= 1) {
                        return start
                    }
                    --start
                    test = text.toString()[start]
                }
                return start
            }
        }
    }

    /**
     * Toggles the [TagStyle] that the provided [style] represents, only if the
     * [StyledTextInput] is focused.
     *
     * [Wg.BoldStyle] = [StyleType.BOLD]
     * [Wg.ItalicStyle] = [StyleType.ITALIC]
     * etc., etc...
     *
     */
    fun toggleStyle(style: StyleType) {
        // Nothing happens unless the field has focus. The when covers every StyleType, so each
        // call resolves to exactly one style.
        if (isFocused) {
            val clazz = when (style) {
                StyleType.BOLD -> boldStyle
                StyleType.ITALIC -> italicStyle
                StyleType.UNDERLINE -> underlineStyle
                StyleType.STRIKETHROUGH -> strikethroughStyle
                StyleType.SPOILER -> spoilerStyle
                // The bold heading entry maps to the level 2 heading and the italic heading entry
                // to level 3.
                StyleType.HEADING_LEVEL_BOLD -> headingLevel2Style
                StyleType.HEADING_LEVEL_ITALIC -> headingLevel3Style
                StyleType.ORDER_LIST -> orderListStyle
                StyleType.BULLET_LIST -> bulletListStyle
                StyleType.ALIGN_NORMAL -> normalAlignmentStyle
                StyleType.ALIGN_CENTER -> centerAlignmentStyle
                StyleType.ALIGN_OPPOSITE -> oppositeAlignmentStyle
                StyleType.BLOCK_QUOTE -> blockQuoteStyle
                StyleType.HORIZONTAL_RULE -> horizontalRuleStyle
                StyleType.IMAGE -> imageStyle
            }

            // A failure inside applySpan is printed and swallowed, so the toolbar update below
            // still runs.
            try {
                clazz.applySpan()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Only toggleable styles report a state. The button shows the style's enabled flag as
            // it stands after applySpan.
            if (clazz is ToggleableTagStyle) {
                updateToolbarButton(style, clazz.enabled)
            }
        }
    }

    /**
     * Set a list of [Format] objects to this
     * [StyledTextInput].
     */
    fun setFormattedText(formattedText: List<Format>?, formatter: Formatter) {
        // mFormats is replaced even when the list is null. The text is rebuilt only for a non-null
        // list, so null keeps the current text.
        this.mFormats = formattedText
        formattedText?.let {
            setSpanned(formatter.buildSpannable(it))
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The watcher's flag is raised only when there is saved state, and it is raised before the
        // superclass restores the text from it.
        if (state != null) mTextWatcher.isRetreivingFromSpannedBuilder = true
        super.onRestoreInstanceState(state)
    }

    /**
     * Updates the toolbar buttons and toggle states of the styles found at the new selection.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)

        // Without a toolbar there are no buttons to update, so span scanning is skipped.
        if (editorToolbar != null) {
            val spans = text?.let {
                // For a caret at a position above 0, the query covers the single character before
                // it, so a span ending right at the caret still counts. For example, a caret at 5
                // queries 4 to 5. A range selection queries exactly selStart to selEnd.
                it.getSpans(
                    if (selStart > 0 && selStart == selEnd) selStart - 1 else selStart,
                    if (selStart > 0 && selStart == selEnd) selStart else selEnd,
                    CharacterStyle::class.java
                )
            }
            spans?.let {
                var boldSpan: Any? = null

                for (span in it) {
                    // For a caret, any bold span found by the query counts. For a range, the span
                    // must cover the whole selection. For example, bold over 2 to 8 is active for
                    // a selection of 3 to 6 but not for 1 to 6.
                    if (
                        span is BoldSpan
                        && (selStart > 0 && selStart == selEnd
                                || (text!!.getSpanStart(span as CharacterStyle) <= selStart
                                && text!!.getSpanEnd(span) >= selEnd))
                    ) {
                        boldSpan = span
                        break
                    }
                }

                // A selStart of -1 means there is no selection, so the button and the enabled flag
                // keep their previous values.
                if (selStart != -1) {
                    updateToolbarButton(StyleType.BOLD, boldSpan != null)
                    boldStyle.enabled = (boldSpan != null)
                }

                var italicSpan: Any? = null

                for (span in it) {
                    if (span is ItalicSpan && (selStart > 0 && selStart == selEnd
                                || (text!!.getSpanStart(span as CharacterStyle) <= selStart
                                && text!!.getSpanEnd(span) >= selEnd))
                    ) {
                        italicSpan = span
                        break
                    }
                }

                if (selStart != -1) {
                    updateToolbarButton(StyleType.ITALIC, italicSpan != null)
                    italicStyle.enabled = (italicSpan != null)
                }

                var underlineSpan: Any? = null

                // These checks match any platform UnderlineSpan or StrikethroughSpan, not only
                // those created by this field's styles.
                for (span in it) {
                    if (span is UnderlineSpan && (selStart > 0 && selStart == selEnd
                                || (text!!.getSpanStart(span as CharacterStyle) <= selStart
                                && text!!.getSpanEnd(span) >= selEnd))
                    ) {
                        underlineSpan = span
                        break
                    }
                }

                if (selStart != -1) {
                    updateToolbarButton(StyleType.UNDERLINE, underlineSpan != null)
                    underlineStyle.enabled = (underlineSpan != null)
                }

                var strikeThrough: Any? = null

                for (span in it) {
                    if (span is StrikethroughSpan && (selStart > 0 && selStart == selEnd
                                || (text!!.getSpanStart(span as CharacterStyle) <= selStart
                                && text!!.getSpanEnd(span) >= selEnd))
                    ) {
                        strikeThrough = span
                        break
                    }
                }

                if (selStart != -1) {
                    updateToolbarButton(StyleType.STRIKETHROUGH, strikeThrough != null)
                    strikethroughStyle.enabled = (strikeThrough != null)
                }

                // Spoiler spans are checked only after the toolbar has offered the spoiler style.
                if (spoilerEnabled) {
                    var spoiler: Any? = null

                    for (span in it) {
                        if (
                            span is SpoilerSpan
                            && (selStart > 0 && selStart == selEnd
                                    || (text!!.getSpanStart(span as CharacterStyle) <= selStart
                                    && text!!.getSpanEnd(span) >= selEnd))
                        ) {
                            spoiler = span
                            break
                        }
                    }

                    if (selStart != -1) {
                        updateToolbarButton(StyleType.SPOILER, spoiler != null)
                        spoilerStyle.enabled = (spoiler != null)
                    }
                }
            }
        }
    }

    fun updateToolbarButton(style: StyleType, bool: Boolean) {
        // Nothing happens if there is no toolbar or it has no entry for the style.
        editorToolbar?.entries?.get(style)?.run {
            // theme color attributes for the active and the inactive state
            icon?.iconTint = ColorStateList.valueOf(B1_2.z(foreground.context, if (bool) 2130968915 else 2130970024, null, 6))
            // The active background uses the same color as the active tint at alpha 20 out of 255.
            // The inactive background is fully transparent.
            icon?.backgroundTintList = if (bool) ColorStateList.valueOf(B1_2.z(foreground.context, 2130968915, null, 6)).withAlpha(20) else ColorStateList.valueOf(Color.TRANSPARENT)
        }
    }

    override fun setSelection(index: Int) {
        // A negative index is dropped, leaving the current selection unchanged.
        if (index < 0) return
        super.setSelection(index)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
