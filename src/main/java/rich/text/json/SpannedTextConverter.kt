/*
 * Turns the text and spans of an Editable into nested JSONObject and JSONArray nodes, each with a
 * "type" and optional "content", "attrs", "marks" or "text". convertBlockquotes splits the text at
 * RoundedBackgroundSpan boundaries and passes each stretch to convertParagraphs, which splits it
 * at '\n' into paragraph, horizontal-rule, list and spoiler nodes. For each line,
 * buildSpoilerNodes turns spoiler ranges into spoilerInline nodes and sends the plain stretches to
 * buildInlineNodes, which turns character spans into text nodes with marks through applyMark and
 * putMarkRange. Both public entry points append to a JSONArray that the caller owns, and all
 * working state lives in method locals.
 */
package rich.text.json

import android.graphics.Typeface
import android.text.Editable
import android.text.Layout
import android.text.TextUtils
import android.text.style.AlignmentSpan
import android.text.style.CharacterStyle
import android.text.style.ParagraphStyle
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import org.json.JSONArray
import org.json.JSONObject
import app.richtext.NodeType
import ru.zenvavo.ui.widgets.edittext.styles.HeadingStyle.HeadingSpan
import app.text.spans.BulletLeadingSpan
import app.text.spans.NumberedBulletSpan
import app.text.spans.RoundedBackgroundSpan
import app.text.spans.ViewReplacementSpan
import app.text.spans2.SpoilerSpan as SpoilerLabelSpan
import app.text.spans2.ToggleClickableSpan as SpoilerSpan

/**
 * Конвертация Editable (Spanned) -> JSON-узлы. Поддержка:
 *  - Inline styles: bold / italic / underline / strike
 *  - Heading level (по HeadingSpan)
 *  - Paragraph alignment (AlignmentSpan)
 *  - Blockquote (RoundedBackgroundSpan)
 *  - Bullet list / Ordered list (ParagraphStyle spans)
 *  - Horizontal rule (ViewReplacementSpan)
 *  - Spoilers inline (SpoilerSpan + SpoilerLabelSpan)
 */
object SpannedTextConverter {

    /**
     * Fallback "visibleText" of a spoilerInline node when no SpoilerLabelSpan sits at the
     * spoiler's start.
     */
    private const val DEFAULT_SPOILER_TEXT = "спойлер"

    /** Диапазон пересчитан при разбиении */
    private const val MARK_RANGE_FLAG = 0x20

    /** В диапазон добавляется новая марка */
    private const val MARK_APPEND_FLAG = 0x40

    /**
     * Строит inline-узлы для диапазона [start,end), вынося спойлеры (кроме closestSpoiler) в узлы spoilerInline.
     */
    private fun buildSpoilerNodes(
        spanned: Editable,
        start: Int,
        end: Int,
        closestSpoiler: SpoilerSpan?,
        rangeStart: Boolean = false,
        rangeEnd: Boolean = false
    ): Pair<ArrayList<JSONObject>, JSONObject?> {
        // Returns the nodes for [start,end) and the first non-null paragraph attributes that
        // buildInlineNodes reports for text outside spoilers. Attributes found inside spoiler
        // content are dropped. rangeStart and rangeEnd pad the surrounding plain text with spaces,
        // never the spoiler text.
        val arr = ArrayList<JSONObject>()
        var inlineAttrs: JSONObject? = null
        // Spoiler ranges are clipped to [start,end). Two spans with the same clipped range are
        // stored once, so they become a single spoilerInline node.
        val spoilerRanges = ArrayList<Pair<Int, Int>>()
        spanned.getSpans(start, end, SpoilerSpan::class.java).forEach {
            if (closestSpoiler != null) {
                // closestSpoiler is the multi-line spoiler that convertParagraphs is already
                // collecting, so it is skipped here and not emitted a second time.
                if (closestSpoiler == it) return@forEach
            }
            val spoilerRange = Pair(
                spanned.getSpanStart(it).coerceAtLeast(start),
                spanned.getSpanEnd(it).coerceAtMost(end)
            )
            if (!spoilerRanges.contains(spoilerRange)) {
                spoilerRanges.add(spoilerRange)
            }
        }

        // Appends buildInlineNodes output for a plain stretch. first and second become
        // buildInlineNodes' rangeStart and rangeEnd, which add a space before or after the text so
        // it stays apart from a neighbouring spoiler.
        fun appendInlineNodes(from: Int, to: Int, first: Boolean = rangeStart, second: Boolean = rangeEnd) {
            val pair = buildInlineNodes(from, to, spanned, first, second)
            pair.first.forEach {
                arr.add(it)
            }
            if (inlineAttrs == null) inlineAttrs = pair.second
        }

        // Text before the earliest spoiler gets a trailing space. With no spoiler, the whole range
        // is one plain stretch and the loops below add nothing.
        val spoilerRange = spoilerRanges.minByOrNull { it.first }
        if (spoilerRange == null) {
            appendInlineNodes(start, end)
        } else {
            if (spoilerRange.first > start) {
                appendInlineNodes(start, spoilerRange.first, second = true)
            }
        }
        var lastSpoiler: Pair<Int, Int>? = null
        // Ranges are visited in the order getSpans returned them, not sorted by start.
        spoilerRanges.forEach { range ->
            lastSpoiler?.let { last ->
                if (last.second < range.first - 1) {
                    // A gap between two spoilers becomes plain text padded on both sides, but only
                    // when more than one character separates them. For example, spoilers (0,4) and
                    // (6,9) emit [4,6), while (0,4) and (5,9) emit nothing for offset 4.
                    appendInlineNodes(last.second, range.first, true, true)
                }
            }
            // The label is looked up with a zero-length query at the spoiler start, and only the
            // first SpoilerLabelSpan found is used.
            val spoiler = spanned.getSpans(range.first, range.first, SpoilerLabelSpan::class.java)
                    .firstOrNull()  // берём первый, если есть
            val contentArr = JSONArray()
            // Spoiler content is built without padding, so its text keeps its characters apart
            // from removed newlines and object replacement characters.
            buildInlineNodes(range.first, range.second, spanned, false, false).first.forEach {
                contentArr.put(it)
            }
            // Empty content produces no node and leaves lastSpoiler unchanged, so the next gap is
            // measured from the last spoiler that was emitted.
            if (contentArr.length() > 0) {
                val attrsSpoiler = JSONObject()
                        .put("visibleText", spoiler?.spoilerText ?: DEFAULT_SPOILER_TEXT)

                arr.add(
                        JSONObject()
                                .put("type", "spoilerInline")
                                .put("content", contentArr)
                                .put("attrs", attrsSpoiler)
                )
                lastSpoiler = range
            }
        }
        // Text after the spoiler that ends furthest right gets a leading space only if at least
        // one spoilerInline node was emitted.
        val rEnd = spoilerRanges.maxByOrNull { it.second }
        if (rEnd != null && rEnd.second < end) {
            appendInlineNodes(rEnd.second, end, first = lastSpoiler != null)
        }

        return Pair(arr, inlineAttrs)
    }

    /** Строим список inline-узлов для диапазона [start,end) в Spanned и атрибуты параграфа */
    private fun buildInlineNodes(start: Int, end: Int, spanned: Editable, rangeStart: Boolean = false, rangeEnd: Boolean = false):
            Pair<ArrayList<JSONObject>, JSONObject?> {
        // Returns text nodes covering [start,end) and, when an AlignmentSpan or HeadingSpan
        // applies, a JSONObject holding "textAlign" and/or "level"; otherwise the second value is
        // null. localRanges groups CharacterStyle spans by their range clipped to [start,end), so
        // spans that share a range are handled together, in getSpans order.
        val localRanges = LinkedHashMap<Pair<Int, Int>, List<CharacterStyle>>()
        // Holds the non-overlapping pieces built by applyMark, each mapped to the mark names that
        // apply to it.
        val inlineMarksMap = LinkedHashMap<Pair<Int, Int>, List<String>>() // текст + marks
        // Later spans overwrite earlier ones under the same key, so the last matching span wins.
        val inlineAttrs = LinkedHashMap<String, Any>()
        val nodeArray = arrayListOf<JSONObject>()
        spanned.getSpans(start, end, CharacterStyle::class.java).forEach {
            val range = Pair(spanned.getSpanStart(it).coerceAtLeast(start),
                    spanned.getSpanEnd(it).coerceAtMost(end))
            localRanges[range] = buildList {
                localRanges[range]?.let { styles -> addAll(styles) }
                add(it)
            }
        }

        /* ---- Соберём хелперы ---- */
        fun extractText(iStart: Int, iEnd: Int): String {
            // Each segment loses '\n' and U+FFFC. When rangeStart or rangeEnd is set, every text
            // node built by this call gets the leading or trailing space, not only the first or
            // last one.
            var strSegment = spanned.subSequence(iStart, iEnd).toString()
            strSegment = strSegment.replace("\n", "")
            strSegment = strSegment.replace("\uFFFC", "")
            if (rangeStart) {
                if (!strSegment.startsWith(" ")) strSegment = " $strSegment"
            }
            if (rangeEnd) {
                if (!strSegment.endsWith(" ")) strSegment += " "
            }
            return strSegment
        }

        fun appendTextNode(iStart: Int, iEnd: Int) {
            val textNode = JSONObject()
                    .put("type", NodeType.TEXT.typeName)
                    .put("text", extractText(iStart, iEnd))
            nodeArray.add(textNode)
        }

        /* ---- Alignment (ParagraphStyle) ---- */
        spanned.getSpans(start, end, AlignmentSpan::class.java).forEach {
            val align = it.alignment
            // ALIGN_NORMAL and any other value add no attribute, so a normally aligned paragraph
            // has no "textAlign".
            val alignmentStr = when (align) {
                Layout.Alignment.ALIGN_CENTER -> "center"
                Layout.Alignment.ALIGN_OPPOSITE -> "right"
                else -> null
            }
            if (alignmentStr != null) {
                inlineAttrs["textAlign"] = alignmentStr
            }
        }


        /* ---- Apply marks for spans (CharacterStyle) ---- */
        localRanges.keys.sortedBy { it.first }.forEach { range ->
            localRanges[range]?.forEach { span ->
                when (span) {
                    is StyleSpan -> applyMark(
                        inlineMarksMap, range,
                        when (span.style) {
                            // BOLD_ITALIC and other styles give a null mark. applyMark still
                            // records or splits a range for them, so that piece becomes a text
                            // node without this mark.
                            Typeface.BOLD -> "bold"
                            Typeface.ITALIC -> "italic"
                            else -> null
                        }
                    )
                    is UnderlineSpan -> applyMark(inlineMarksMap, range, "underline")
                    is StrikethroughSpan -> applyMark(inlineMarksMap, range, "strike")
                    is HeadingSpan -> inlineAttrs["level"] = when (span.size) {
                        // The HeadingSpan size picks the level: 24 gives 2, 20 gives 3, and any
                        // other size gives 1.
                        24 -> 2
                        20 -> 3
                        else -> 1
                    }
                }
            }
        }

        // Attributes are copied into a JSONObject only when at least one was found, so a plain
        // paragraph gets no "attrs" key.
        val inlineAttrsJson: JSONObject? = if (inlineAttrs.isNotEmpty()) {
            JSONObject().also { o ->
                inlineAttrs.forEach { (k, v) ->
                    o.put(k, v)
                }
            }
        } else null

        // Text before the earliest marked piece is emitted without marks. With no pieces at all,
        // for example when only a HeadingSpan applies, the whole range becomes one text node.
        val firstKey = inlineMarksMap.keys.minByOrNull { it.first }
        if (firstKey == null) {
            appendTextNode(start, end)
        } else {
            if (firstKey.first > start) appendTextNode(start, firstKey.first)
        }

        // Pieces are walked in order of their end offset. A gap of more than one character between
        // consecutive pieces becomes an unmarked text node; for example, pieces (0,3) and (5,8)
        // emit [3,5).
        var lastKey: Pair<Int, Int>? = null
        /* ---- Дополняем текстовые узлы marks ---- */
        inlineMarksMap.keys.sortedBy { it.second }.forEach { it2 ->
            inlineMarksMap[it2]?.let { markList ->
                lastKey?.let { last ->
                    if (last.second < it2.first-1) appendTextNode(last.second, it2.first)
                }
                val tf = it2.first.coerceAtLeast(start)
                val ts = it2.second.coerceAtMost(end)
                val textNode = JSONObject()
                    .put("type", NodeType.TEXT.typeName)
                    .put("text", extractText(tf, ts))
                // A piece whose list is empty still yields a text node, just without a "marks"
                // array.
                if (markList.isNotEmpty()) {
                    val marksArr = JSONArray()
                    markList.forEach { type ->
                        marksArr.put(JSONObject().put("type", type))
                    }
                    textNode.put("marks", marksArr)
                }
                nodeArray.add(textNode)
                lastKey = it2
            }
        }
        // Unmarked text after the piece that ends furthest right completes the range.
        val lastKey2 = inlineMarksMap.keys.maxByOrNull { it.second }
        if (lastKey2 != null) {
            if (lastKey2.second < end) appendTextNode(lastKey2.second, end)
        }


        return Pair(nodeArray, inlineAttrsJson)
    }

    /** Помечает диапазон текста marks без дублирования наложений. */
    private fun applyMark(
        inlineMarks: LinkedHashMap<Pair<Int, Int>, List<String>>,
        range: Pair<Int, Int>,
        mark: String?
    ) {
        // последний диапазон, в который попадает начало нового
        val intersect = inlineMarks.keys.toList().lastOrNull {
            // Finds the last key, in insertion order, that contains the new range's start, and
            // splits that piece. Re-inserted pieces move to the end of that order. For example,
            // with (0,10)=[bold], underline on (3,6) gives (0,3)=[bold], (3,6)=[bold, underline]
            // and (6,10)=[bold].
            range.first >= it.first && range.first < it.second
        }
        /* Наложились на существующий диапазон -> разбиваем */
        if (intersect != null) {
            val list = inlineMarks[intersect]
            inlineMarks.remove(intersect)

            /* Левая часть остаётся без новой марки */
            if (range.first > intersect.first) {
                // The left remainder keeps only the old marks.
                putMarkRange(inlineMarks, list, mark, intersect.first, range.first, MARK_RANGE_FLAG)
            }

            when {
                /* Новый диапазон полностью внутри старого. Остаток от правой части старого диапазона оставляем как есть */
                intersect.second > range.second -> {
                    putMarkRange(inlineMarks, list, mark, range.first, range.second, MARK_RANGE_FLAG or MARK_APPEND_FLAG)
                    putMarkRange(inlineMarks, list, mark, range.second, intersect.second, MARK_RANGE_FLAG)
                }
                // The new range runs past the old piece: the overlap gets the old marks plus the
                // new one, and the rest is applied recursively. For example, (0,5)=[bold] plus
                // italic on (3,8) gives (0,3)=[bold], (3,5)=[bold, italic], then (5,8)=[italic],
                // because no piece contains offset 5.
                range.second > intersect.second -> {
                    putMarkRange(inlineMarks, list, mark, range.first, intersect.second, MARK_RANGE_FLAG or MARK_APPEND_FLAG)
                    /* остаток за пределами старого диапазона размечаем рекурсивно */
                    applyMark(inlineMarks, Pair(intersect.second, range.second), mark)
                }
                else -> {
                    // Same end: the overlapping tail gets the old marks plus the new one.
                    putMarkRange(inlineMarks, list, mark, range.first, range.second, MARK_RANGE_FLAG or MARK_APPEND_FLAG)
                }
            }
            return
        }


        /* Нет перекрытий */
        val newList = ArrayList<String>()
        // Only an entry with exactly this range is merged. A range that starts before an existing
        // piece is stored as its own key without splitting that piece.
        inlineMarks[range]?.let {
            newList.addAll(it)
        }
        if (mark != null) newList.add(mark)
        inlineMarks[range] = newList

    }
    /**
     * Stores a piece with a copy of list. The mark is added only when flags include
     * MARK_APPEND_FLAG and mark is not null, and any entry for the same range is replaced.
     */
    private fun putMarkRange(
        inlineMarks: LinkedHashMap<Pair<Int, Int>, List<String>>,
        list: List<String>?,
        mark: String?,
        start: Int,
        end: Int,
        flags: Int
    ) {
        val isNew = (flags and MARK_APPEND_FLAG) != 0
        val rangePair = Pair(start, end)
        val newList = ArrayList<String>()
        list?.let { newList.addAll(it) }
        if (isNew && mark != null) newList.add(mark)
        inlineMarks[rangePair] = newList
    }

    /**
     * Walks [0,spanEnd) in stretches bounded by the starts and ends of RoundedBackgroundSpan
     * spans, always beginning at offset 0. A stretch with such a span becomes a blockquote node
     * holding that stretch's paragraphs; any other stretch has its paragraphs appended straight to
     * content.
     */
    fun convertBlockquotes(
        content: JSONArray,
        spanned: Editable,
        spanEnd: Int,
    ) {
        var lastBlockquoteEnd = 0
        // бежим по границам RoundedBackgroundSpan-спанов, чтобы выделить цитаты
        while (lastBlockquoteEnd < spanEnd) {
            // nextSpanTransition returns spanEnd when no boundary remains, so each step moves
            // forward and the loop ends at spanEnd.
            val blockquoteEnd = spanned.nextSpanTransition(lastBlockquoteEnd, spanEnd, RoundedBackgroundSpan::class.java)
            val blockquoteSpans = spanned.getSpans(lastBlockquoteEnd, blockquoteEnd, RoundedBackgroundSpan::class.java)
            if (blockquoteSpans.isNotEmpty()) {
                // формируем параграфы, чтобы добавить в содержимое цитаты
                val blockquoteContent = JSONArray()
                convertParagraphs(blockquoteContent, spanned, lastBlockquoteEnd, blockquoteEnd)
                content.put(
                        JSONObject()
                                .put("type", NodeType.BLOCKQUOTE.typeName)
                                .put("content", blockquoteContent)
                )
            } else {
                convertParagraphs(content, spanned, lastBlockquoteEnd, blockquoteEnd)

            }
            lastBlockquoteEnd = blockquoteEnd
        }
    }
    /* -------------------- Основной проход по строкам -------------------- */
    fun convertParagraphs(
        content: JSONArray,
        spanned: Editable,
        spanStart: Int,
        spanEnd: Int,
    ) {
        // Splits [spanStart,spanEnd] at '\n' and appends nodes to content. Consecutive list lines
        // are grouped into list nodes, and the lines covered by a spoiler that crosses line breaks
        // are merged into one paragraph. The locals below carry state from line to line: the
        // pending list, plus the open spoiler's span, bounds, collected content and the text
        // before and after it.
        var nodeListItems = JSONArray()
        var listType: NodeType = NodeType.BULLET_LIST
        var spoiler = JSONArray()
        var inList = false
        // -1 means no multi-line spoiler is open.
        var spoilerStart = -1
        var spoilerBefore: Pair<ArrayList<JSONObject>, JSONObject?>? = null
        var spoilerEnd = -1
        var lastNewLine = 0
        // Non-null while lines are inside a spoiler that began on an earlier line.
        var closestSpoiler: SpoilerSpan? = null
        var spoilerAfter: Pair<ArrayList<JSONObject>, JSONObject?>? = null

        // Emits the pending items as one list node of listType and starts a fresh array. Does
        // nothing when no items are pending.
        fun flushListItems() {
            if (nodeListItems.length() > 0) {
                content.put(
                    JSONObject()
                        .put("type", listType.typeName)
                        .put("content", nodeListItems)
                )
                nodeListItems = JSONArray()
            }
        }

        // A paragraph on a list line is wrapped in a listItem and queued; otherwise it goes
        // straight into content.
        fun addListItem(isList: Boolean, paragraphNode: JSONObject) {
            if (isList) {
                nodeListItems.put(
                    JSONObject()
                        .put("type", "listItem")
                        .put("content", JSONArray().put(paragraphNode))
                )
            } else {
                content.put(paragraphNode)
            }
        }

        var lineStart = spanStart
        // The bound is inclusive, so text with '\n' at spanEnd - 1 yields a final empty line at
        // spanEnd.
        while (lineStart <= spanEnd) {
            // Searches [lineStart, spanEnd) and returns -1 when no '\n' is left.
            var lineEnd = TextUtils.indexOf(spanned, '\n', lineStart, spanEnd)
            if (lineEnd < 0) lineEnd = spanEnd   // последняя строка без \n
            // A zero-length line, such as two adjacent line breaks, goes to the empty-line branch
            // below.
            if (lineEnd != lineStart) {
                // Any non-empty line ends a run of empty lines.
                lastNewLine = 0
                var isList = false

                // первый ParagraphStyle-спан списка определяет тип списка
                for (style in spanned.getSpans(lineStart, lineEnd, ParagraphStyle::class.java)) {
                    // Only the first NumberedBulletSpan or BulletLeadingSpan decides. A switch
                    // between ordered and bullet closes the pending list before the new type is
                    // set.
                    val type = when (style) {
                        is NumberedBulletSpan -> NodeType.ORDERED_LIST
                        is BulletLeadingSpan -> NodeType.BULLET_LIST
                        else -> null
                    }
                    if (type != null) {
                        if (listType != type) {
                            flushListItems()
                            inList = false
                        }
                        listType = type
                        isList = true
                        break
                    }
                }
                if (isList && !inList) {
                    nodeListItems = JSONArray()
                    inList = true
                }

                // A non-list line closes a pending list before its own node is added.
                if (inList && !isList) {
                    flushListItems()
                    inList = false
                }

                val paragraph: JSONObject?
                if (closestSpoiler == null) {
                    val spoilers = spanned.getSpans(lineStart, lineEnd, SpoilerSpan::class.java)
                    var toggler: SpoilerSpan?
                    if (spoilers.isNotEmpty()) {
                        // спойлер, начинающийся позже всех
                        toggler = spoilers.maxByOrNull { spanned.getSpanStart(it) }
                        // Of several spoilers on the line, only the one that starts last is
                        // checked. It opens a multi-line spoiler only if it ends beyond this line;
                        // otherwise the line's spoilers are left to buildSpoilerNodes as inline
                        // ones.
                        spoilerEnd = spanned.getSpanEnd(toggler)
                        if (spoilerEnd > lineEnd) {
                            // спойлер продолжается на следующих строках
                            spoilerStart = spanned.getSpanStart(toggler)
                        } else {
                            toggler = closestSpoiler
                        }
                    } else {
                        toggler = closestSpoiler
                    }
                    // The line's text before the opening spoiler is kept aside, padded at its end,
                    // to lead the merged paragraph.
                    if (spoilerStart > lineStart) {
                        // текст строки перед многострочным спойлером
                        spoilerBefore = buildSpoilerNodes(spanned, lineStart, spoilerStart, toggler, rangeEnd = true)
                    }
                    if (spoilerStart == -1) {
                        // A line with any ViewReplacementSpan becomes a horizontal rule, and its
                        // text is dropped.
                        if (spanned.getSpans(lineStart, lineEnd, ViewReplacementSpan::class.java).isNotEmpty()) {
                            paragraph = JSONObject().put("type", NodeType.HORIZONTAL_RULE.typeName)
                        } else {
                            val newParagraph = JSONObject().put("type", NodeType.PARAGRAPH.typeName)
                            val spoilerNode = buildSpoilerNodes(spanned, lineStart, lineEnd, toggler)
                            spoilerNode.second?.let {
                                newParagraph.put("attrs", it)
                            }
                            if (spoilerNode.first.isNotEmpty()) {
                                val arr = JSONArray()
                                spoilerNode.first.forEach {
                                    arr.put(it)
                                }
                                newParagraph.put("content", arr)
                            }
                            paragraph = newParagraph
                        }
                    } else {
                        // начало многострочного спойлера => копим содержимое до его конца
                        buildInlineNodes(spoilerStart, lineEnd, spanned, false, false).first.forEach {
                            // The opening line contributes only from the spoiler start to the line
                            // end, and nothing is added to content yet.
                            spoiler.put(it)
                        }
                        paragraph = null
                    }
                    // Stays null for a line with no multi-line spoiler, so the next line takes the
                    // same path.
                    closestSpoiler = toggler
                } else {
                    // A hardBreak node separates continuation lines inside the spoiler, since '\n'
                    // itself is removed from the text.
                    spoiler.put(JSONObject().put("type", "hardBreak"))
                    // Stops at spoilerEnd, so text after the spoiler on its last line is not
                    // placed inside it.
                    buildInlineNodes(lineStart, lineEnd.coerceAtMost(spoilerEnd), spanned, false, false).first.forEach {
                        spoiler.put(it)
                    }
                    // On the closing line, the text after the spoiler is built separately with a
                    // leading space. A spoiler that ends exactly at the line start is excluded.
                    if (spoilerEnd in lineStart + 1..lineEnd) {
                        // текст строки после конца спойлера
                        spoilerAfter = buildSpoilerNodes(spanned, spoilerEnd, lineEnd, closestSpoiler, true)
                    }
                    // Once the spoiler ends within this line, the text before it, a spoilerInline
                    // node and the text after it form one paragraph. Its list placement follows
                    // the closing line's isList. All spoiler state is then reset, so the next line
                    // starts fresh.
                    if (spoilerEnd <= lineEnd) {
                        // спойлер закончился => сливаем данные в единый параграф
                        val newParagraph = JSONObject().put("type", NodeType.PARAGRAPH.typeName)
                        val arr = JSONArray()
                        spoilerBefore?.let { before ->
                            before.first.forEach {
                                arr.put(it)
                            }
                        }
                        if (spoiler.length() > 0) {
                            // Label lookup at the spoiler start, as in buildSpoilerNodes.
                            val attributes = spanned.getSpans(spoilerStart, spoilerStart, SpoilerLabelSpan::class.java).firstOrNull()
                            arr.put(
                                    JSONObject().put("type", "spoilerInline")
                                            .put("content", spoiler)
                                            .put("attrs", JSONObject().put("visibleText", attributes?.spoilerText ?: DEFAULT_SPOILER_TEXT))
                            )
                        }
                        spoilerAfter?.let { after ->
                            after.first.forEach {
                                arr.put(it)
                            }
                        }
                        if (arr.length() > 0) {
                            newParagraph.put("content", arr)
                        }
                        addListItem(isList, newParagraph)
                        spoiler = JSONArray()
                        spoilerStart = -1
                        spoilerEnd = -1
                        spoilerBefore = null
                        spoilerAfter = null
                        closestSpoiler = null
                    }
                    // Continuation lines add nothing to content by themselves.
                    paragraph = null
                }

                if (paragraph != null) {
                    addListItem(isList, paragraph)
                }
                // The last line flushes a pending list, since no later line would close it.
                if (lineEnd == spanEnd && inList) {
                    flushListItems()
                    inList = false
                }

            } else {
                // An empty line always closes a pending list.
                if (inList) {
                    flushListItems()
                    inList = false
                }
                // lastNewLine counts each run of empty lines. Only its first empty line is
                // skipped, and every later one adds an empty paragraph.
                lastNewLine++
                if (lastNewLine > 1) {
                    val paragraphNode = JSONObject()
                            .put("type", NodeType.PARAGRAPH.typeName)
                    content.put(paragraphNode)
                }
            }
            // Steps past the '\n'. After the last line, lineEnd is spanEnd, so lineStart becomes
            // spanEnd + 1 and the loop ends.
            lineStart = lineEnd + 1
        }

    }
}
