/*
 * An editable text view that links a formatting toolbar to per-style handler objects in both
 * directions. When a toolbar button is tapped, applyStyle picks the lazily created handler for
 * that FormatStyle, calls toggle on it, and recolors the button if the handler is a
 * SpanWatcherBase. When the selection changes, onSelectionChanged looks up the character spans at
 * the caret or selection and pushes the bold, italic, underline, strikethrough and, if enabled,
 * spoiler state into the toolbar and into each handler's active flag. Content comes in through
 * setFormattedContent, which renders FormatNode lists with mTextWatcher suppressed, and goes out
 * through serializeInto, which writes JSON attachments and parses them back into mFormats.
 */
package ru.zenvavo.ui.widgets.edittext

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
import com.google.android.material.textfield.TextInputEditText
import app.attachment2.FormatNode
import rich.text.json.SpannedTextConverter
import app.editor.EditTextWatcher
import app.editor.FormatStyle
import app.editor.ToolbarListener
import app.editor2.AlignmentAction
import app.editor2.BoldWatcher
import app.editor2.HeadingAction
import app.editor2.BlockFormatHandler
import app.editor2.ItalicWatcher
import app.editor2.ListAction
import app.editor2.ListItemHandler
import app.editor2.ParagraphFormatHandler
import app.editor2.QuoteAction
import app.editor2.SpanWatcherBase
import app.editor2.SpoilerWatcher
import app.editor2.StrikethroughWatcher
import app.editor2.TextChangeHandler
import app.editor2.UnderlineWatcher
import app.helpers.resolveColor as themeColor
import org.json.JSONArray
import org.json.JSONObject
import app.richtext.RichTextFormatter
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.edittext.styles.BoldStyle.BoldSpan
import ru.zenvavo.ui.widgets.edittext.styles.ItalicStyle.ItalicSpan
import app.text.spans2.ToggleClickableSpan

class LibEditText : TextInputEditText, ToolbarListener {


    /**
     * Each handler is created on first use and holds this view; applyStyle, onSelectionChanged and
     * tagStyles reuse the same instance, so its active flag is shared among them.
     */
    private val boldStyle: BoldWatcher by lazy {
        BoldWatcher(this, BoldSpan::class.java, FormatStyle.BOLD)
    }
    private val italicStyle: ItalicWatcher by lazy {
        ItalicWatcher(this, ItalicSpan::class.java, FormatStyle.ITALIC)
    }
    private val underlineStyle: UnderlineWatcher by lazy {
        UnderlineWatcher(this, UnderlineSpan::class.java, FormatStyle.UNDERLINE)
    }
    private val strikethroughStyle: StrikethroughWatcher by lazy {
        StrikethroughWatcher(this, StrikethroughSpan::class.java, FormatStyle.STRIKETHROUGH)
    }
    private val spoilerStyle: SpoilerWatcher by lazy {
        SpoilerWatcher(this, ToggleClickableSpan::class.java, FormatStyle.SPOILER)
    }
    /**
     * The two heading handlers differ only in the integer passed, 24 versus 20; applyStyle maps
     * HEADING_LEVEL_2 to this one and HEADING_LEVEL_3 to the next.
     */
    private val headingLevel2Style: HeadingAction by lazy {
        HeadingAction(this, 24)
    }
    private val headingLevel3Style: HeadingAction by lazy {
        HeadingAction(this, 20)
    }
    private val normalAlignmentStyle: AlignmentAction by lazy {
        AlignmentAction(this, Layout.Alignment.ALIGN_NORMAL)
    }
    private val centerAlignmentStyle: AlignmentAction by lazy {
        AlignmentAction(this, Layout.Alignment.ALIGN_CENTER)
    }
    private val oppositeAlignmentStyle: AlignmentAction by lazy {
        AlignmentAction(this, Layout.Alignment.ALIGN_OPPOSITE)
    }
    private val orderListStyle: ListItemHandler by lazy {
        ListItemHandler(this)
    }
    private val bulletListStyle: QuoteAction by lazy {
        QuoteAction(this)
    }
    private val blockQuoteStyle: ListAction by lazy {
        ListAction(this)
    }

    /**
     * horizontalRuleStyle and imageStyle can be reached through applyStyle, but the editorToolbar
     * setter never adds them to tagStyles.
     */
    private val horizontalRuleStyle: BlockFormatHandler by lazy {
        BlockFormatHandler(this)
    }

    private val imageStyle: ParagraphFormatHandler by lazy {
        ParagraphFormatHandler(this)
    }

    /**
     * The constructor registers this watcher, and setSpanned and onRestoreInstanceState raise its
     * suppressed flag before text is replaced.
     */
    private val mTextWatcher: EditTextWatcher by lazy {
        EditTextWatcher(this)
    }

    /**
     * Each time a non-null toolbar is assigned, this list is rebuilt with only the handlers whose
     * toolbar flags are set, in this order: headings, text styles, spoiler, alignments, list
     * items, blockquote.
     */
    val tagStyles: ArrayList<TextChangeHandler> by lazy {
        ArrayList<TextChangeHandler>()
    }

    /**
     * Style listener setup.
     */
    var editorToolbar: EditorToolbarView? = null
        set(toolbarView) {
            field = toolbarView
            // The contains check keeps repeated assignment of the same toolbar from registering
            // this view twice as a listener.
            if (toolbarView != null && !toolbarView.listeners.contains(this)) {
                toolbarView.listeners.add(this)
            }
            if (toolbarView != null) {
                // Clearing first means a reassignment replaces the previous set of handlers
                // instead of adding to it.
                tagStyles.clear()
                if (toolbarView.heading) {
                    tagStyles.addAll(
                        listOf(headingLevel2Style, headingLevel3Style)
                    )
                }
                if (toolbarView.textStyles) {
                    tagStyles.addAll(
                        listOf(boldStyle, italicStyle, underlineStyle, strikethroughStyle)
                    )
                }
                if (toolbarView.spoiler) {
                    tagStyles.add(spoilerStyle)
                    // This setter only ever sets spoilerEnabled to true; spoiler tracking in
                    // onSelectionChanged depends on it.
                    spoilerEnabled = true
                }
                if (toolbarView.aligns) {
                    tagStyles.addAll(
                        listOf(
                            normalAlignmentStyle,
                            centerAlignmentStyle,
                            oppositeAlignmentStyle
                        )
                    )
                }
                if (toolbarView.listItems) {
                    tagStyles.addAll(listOf(orderListStyle, bulletListStyle))
                }
                if (toolbarView.blockquote) {
                    tagStyles.add(blockQuoteStyle)
                }
            }
        }
    /**
     * Holds the last FormatNode list passed to setFormattedContent or parsed back by
     * serializeInto, and may be null.
     */
    var mFormats: List<FormatNode>? = null
    private var spoilerEnabled: Boolean = false
    var editTextFormatting: EditTextFormattingView? = null
    /**
     * -1 stands for no value; the constructor overwrites it from the styled attributes.
     */
    var paragraphMarginVertical: Int = -1

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun getSelectionLine(text: LibEditText): Int {
            // Returns the layout line of selectionStart, or -1 when the layout is missing or
            // selectionStart is -1, both through lineForOffset.
            return text.lineForOffset(text.selectionStart)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        val array = context.obtainStyledAttributes(attrs, R.styleable.LibEditText, 0, 0)
        // Reads index 0 of the LibEditText styleable as a dimension, truncates it to Int, and
        // falls back to -1 when it is absent.
        paragraphMarginVertical = array.getDimension(0, -1f).toInt()
        array.recycle()

        // Removing before adding ensures mTextWatcher ends up registered exactly once.
        removeTextChangedListener(mTextWatcher)
        addTextChangedListener(mTextWatcher)
    }

    private fun setSpanned(spanned: SpannableStringBuilder) {
        // The flag is raised before the assignment so that mTextWatcher can tell this replacement
        // apart from user typing; this class never clears it.
        mTextWatcher.suppressed = true
        text = spanned
    }

    fun serializeInto(jsonAttachments: JSONArray, emptyAsParagraph: Boolean) {
        // Non-empty text, or any text when emptyAsParagraph is false, is converted over its full
        // length; otherwise a single object of type paragraph is written.
        if (text?.isNotEmpty() == true || !emptyAsParagraph) {
            val editable = text!!
            SpannedTextConverter.convertBlockquotes(
                jsonAttachments, editable, editable.length
            )
        } else {
            jsonAttachments.put(
                JSONObject().put("type", "paragraph")
            )
        }

        // The attachments just written are parsed back with the float argument 1.0f into a mutable
        // list; without a formatter, mFormats keeps its previous value.
        if (editTextFormatting?.formatter != null) {
            mFormats =
                editTextFormatting?.formatter?.parseJson(jsonAttachments, null, 1.0f)?.toMutableList()
        }

    }

    /**
     * Counts logical lines by newline, not layout lines: "a\nb" gives 2, "abc" gives 1, and null
     * or empty text gives -1.
     */
    fun getLinesCount(): Int {
        val charSequence = text ?: return -1
        return if (charSequence.isNotEmpty()) {
            charSequence.toString().count { c -> c == '\n' } + 1
        } else {
            -1
        }
    }

    fun getLineEnd2(line: Int): Int {
        // Maps the -1 sentinel from lineForOffset back to -1 without touching the layout.
        return if (-1 != line) layout.getLineEnd(line) else -1
    }

    fun lineForOffset(offset: Int): Int {
        // Returns -1 when no layout exists yet or when offset is -1.
        return layout?.run {
            if (offset != -1) {
                layout.getLineForOffset(offset)
            } else {
                -1
            }
        } ?: -1
    }

    /**
     * Returns the offset at which the paragraph containing the given layout line starts.
     */
    fun findParagraphStart(line: Int): Int {
        var lineStart = 0
        val layout = layout
        if (line > 0) {
            lineStart = layout.getLineStart(line)
            if (lineStart > 0) {
                val charSequence = text.toString()
                var char = charSequence[lineStart - 1]
                var lineIndex = line
                while (char != '\n') {
                    if (lineIndex > 0) {
                        lineStart = layout.getLineStart(--lineIndex)
                        // A line start of 1 or less ends the walk and is returned as it is.
                        if (lineStart > 1) {
                            char = charSequence[lineStart - 1]
                        } else {
                            break
                        }
                    } else {
                        break
                    }
                }
            }
        }
        return lineStart
    }

    override fun applyStyle(style: FormatStyle) {
        // Ignored without focus, so toolbar taps only act on the focused editor.
        if (!isFocused) {
            return
        }
        // Kotlin requires this when-expression to be exhaustive, so every FormatStyle value maps
        // to exactly one handler.
        val textAction: TextChangeHandler = when (style) {
            FormatStyle.HEADING_LEVEL_2 -> headingLevel2Style
            FormatStyle.HEADING_LEVEL_3 -> headingLevel3Style
            FormatStyle.BOLD -> boldStyle
            FormatStyle.ITALIC -> italicStyle
            FormatStyle.UNDERLINE -> underlineStyle
            FormatStyle.STRIKETHROUGH -> strikethroughStyle
            FormatStyle.SPOILER -> spoilerStyle
            FormatStyle.ALIGN_LEFT -> normalAlignmentStyle
            FormatStyle.ALIGN_CENTER -> centerAlignmentStyle
            FormatStyle.ALIGN_RIGHT -> oppositeAlignmentStyle
            FormatStyle.ORDER_LIST -> orderListStyle
            FormatStyle.BULLET_LIST -> bulletListStyle
            FormatStyle.BLOCKQUOTE -> blockQuoteStyle
            FormatStyle.HORIZONTAL_RULE -> horizontalRuleStyle
            FormatStyle.IMAGE -> imageStyle
        }
        // An exception from toggle is printed and swallowed, and the toolbar update below still
        // runs.
        try {
            textAction.toggle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only SpanWatcherBase handlers report an active state; for the others the button color is
        // left as it was.
        if (textAction is SpanWatcherBase) {
            updateToolbarState(style, textAction.active)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state != null) {
            // Raising suppression before the superclass restores the saved text keeps that restore
            // from reaching the watcher as an edit.
            mTextWatcher.suppressed = true
        }
        super.onRestoreInstanceState(state)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (editorToolbar == null) {
            // Without a toolbar, nothing is computed, and the handlers' active flags are not
            // updated either.
            return
        }
        val spanned = text ?: return

        // For a collapsed caret, look at the character just before it
        val spans = spanned.getSpans(
            if (selStart > 0 && selStart == selEnd) {
                selStart - 1
            } else {
                selStart
            },
            if (selStart > 0 && selStart == selEnd) {
                selStart
            } else {
                selEnd
            },
            CharacterStyle::class.java
        )

        // A span counts if the caret is collapsed past position 0, or if the span covers the whole
        // selection. Example: with bold over 2..5, a caret at 5 queries 4..5 and is bold, while a
        // selection 3..7 is not.
        var currentSpan: CharacterStyle? = null
        for (span in spans) {
            if (span is BoldSpan &&
                (selStart > 0 && selStart == selEnd ||
                        spanned.getSpanStart(span) <= selStart && spanned.getSpanEnd(span) >= selEnd)
            ) {
                currentSpan = span
                break
            }
        }

        // A selStart of -1 means there is no selection, so the button and the flag keep their
        // earlier values.
        if (selStart != -1) {
            updateToolbarState(FormatStyle.BOLD, currentSpan != null)
            boldStyle.active = currentSpan != null
        }
        // Resetting between passes stops a span found for one style from carrying over into the
        // next.
        currentSpan = null
        for (span in spans) {
            if (span is ItalicSpan &&
                (selStart > 0 && selStart == selEnd ||
                        spanned.getSpanStart(span) <= selStart && spanned.getSpanEnd(span) >= selEnd)
            ) {
                currentSpan = span
                break
            }
        }
        if (selStart != -1) {
            updateToolbarState(FormatStyle.ITALIC, currentSpan != null)
            italicStyle.active = currentSpan != null
        }
        currentSpan = null
        for (span in spans) {
            if (span is UnderlineSpan &&
                (selStart > 0 && selStart == selEnd ||
                        spanned.getSpanStart(span) <= selStart && spanned.getSpanEnd(span) >= selEnd)
            ) {
                currentSpan = span
                break
            }
        }
        if (selStart != -1) {
            updateToolbarState(FormatStyle.UNDERLINE, currentSpan != null)
            underlineStyle.active = currentSpan != null
        }
        currentSpan = null
        for (span in spans) {
            if (span is StrikethroughSpan &&
                (selStart > 0 && selStart == selEnd ||
                        spanned.getSpanStart(span) <= selStart && spanned.getSpanEnd(span) >= selEnd)
            ) {
                currentSpan = span
                break
            }
        }
        if (selStart != -1) {
            updateToolbarState(FormatStyle.STRIKETHROUGH, currentSpan != null)
            strikethroughStyle.active = currentSpan != null
        }
        // Spoiler spans are checked only after a toolbar with the spoiler flag has been assigned.
        if (spoilerEnabled) {
            currentSpan = null
            for (span in spans) {
                if (span is ToggleClickableSpan &&
                    (selStart > 0 && selStart == selEnd ||
                            spanned.getSpanStart(span) <= selStart && spanned.getSpanEnd(span) >= selEnd)
                ) {
                    currentSpan = span
                    break
                }
            }
            if (selStart != -1) {
                updateToolbarState(FormatStyle.SPOILER, currentSpan != null)
                spoilerStyle.active = currentSpan != null
            }
        }
    }

    fun setFormattedContent(nodes: List<FormatNode>?, formatter: RichTextFormatter) {
        // mFormats is updated even when nodes is null, but the text is replaced only for non-null
        // nodes, through setSpanned so the watcher is suppressed.
        mFormats = nodes
        nodes?.let { nonNullNodes ->
            setSpanned(
                formatter.render(
                    nonNullNodes, 1.0f
                )
            )
        }
    }

    fun updateToolbarState(formatStyle: FormatStyle, enabled: Boolean) {
        // Nothing happens if the toolbar, its styles entry or its button is missing. An enabled
        // button gets an icon tint and a background at alpha 20 of 255 from the same theme
        // attribute; a disabled one gets another attribute for the icon and a transparent
        // background.
        editorToolbar?.let { editorToolbarView ->
            editorToolbarView.styles[formatStyle]?.run {
                // Theme attribute ids resolved to colors
                button?.let {
                    it.iconTint =
                        ColorStateList.valueOf(context.themeColor(if (enabled) 2130968901 else 2130969959))
                }

                button?.setBackgroundTintList(
                    if (enabled) {
                        ColorStateList.valueOf(context.themeColor(2130968901))
                            .withAlpha(20)
                    } else {
                        ColorStateList.valueOf(Color.TRANSPARENT)
                    }
                )
            }
        }
    }
}
