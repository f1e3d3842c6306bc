package app.richtext

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.TextView
import app.attachment2.AttachmentState
import app.attachment2.BlockquoteNode
import app.attachment2.FormatNode
import app.attachment2.GalleryNode
import app.attachment2.HardBreakNode
import app.attachment2.ItemsWithJson
import app.attachment2.JsonDataHolder
import app.attachment2.ListNode
import app.attachment2.PositionedItems
import app.attachment2.RuleNode
import app.html.spans.HtmlRenderer
import app.text.format.AlignFormatter
import app.text.format.SpanFormatter
import app.util2.CommonUtils
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData

/**
 * Parses rich-text JSON into FormatNode trees and renders them into a SpannableStringBuilder.
 * Renderers are cached per instance.
 */
class RichTextFormatter(val context: Context) {
    /**
     * When set, node offsets are collected first and the spans are applied
     * after the whole text has been built.
     */
    var deferredApply = false
    var inlineMode = false
    /**
     * Set to the builder being filled while applyFormat runs. It is not cleared afterwards.
     */
    var currentBuilder: SpannableStringBuilder? = null
    var textView: TextView? = null

    var allowImages = true
    var allowLinks = true

    /** Bold, italic, underline and strike marks, and spoiler marks, are rendered only while allowed. */
    var allowStyles = true
    var allowSpoilers = true

    /** Set by the collection editor; this renderer has no heading nodes, so nothing reads it. */
    var allowHeadings = true

    /**
     * Built on first use by an optimized renderer, then shared by all of them.
     */
    private val styleLazy = lazy {
        HtmlRenderer(context, false)
    }


    /**
     * Keyed by node class, not NodeType, and never cleared. The renderer made at the first scale
     * seen is reused at every later scale.
     */
    private val rendererCache = lazy {
        hashMapOf<KClass<out FormatNode>, FormatRenderer>()
    }

    /**
     * True only for TEXT, PARAGRAPH and DOC at scale 2 or more. For example, 2f with PARAGRAPH
     * gives true and 1.5f gives false.
     */
    private fun shouldOptimize(scale: Float, nodeType: NodeType): Boolean {
        if (scale < 2f) return false
        return when (nodeType) {
            NodeType.TEXT, NodeType.PARAGRAPH, NodeType.DOC -> true
            else -> false
        }
    }

    private fun createRenderer(nodeType: NodeType, scale: Float): FormatRenderer {
        return if (shouldOptimize(scale, nodeType)) {
            CachedRenderer(this, styleLazy.value, deferredApply)
        } else {
            // The int argument selects the renderer variant.
            when (nodeType) {
                NodeType.TEXT -> SpanFormatter(this, 6)
                NodeType.PARAGRAPH -> AlignFormatter(this, deferredApply)
                NodeType.DOC -> AlignFormatter(this, deferredApply, false)
                NodeType.IMAGE ->   SpanFormatter(this, 4)
                NodeType.GALLERY ->   SpanFormatter(this, 1)
                NodeType.HORIZONTAL_RULE ->   SpanFormatter(this, 3)
                NodeType.HARD_BREAK ->   SpanFormatter(this, 2)
                NodeType.BLOCKQUOTE ->   SpanFormatter(this, 0)
                NodeType.LIST_ITEM -> SpanFormatter(this, 5)
                // List renderers ignore deferredApply and always get false.
                NodeType.ORDERED_LIST , NodeType.BULLET_LIST -> AlignFormatter(this)
            }
        }
    }

    // Appends the node and its children to the builder; records their offsets in map,
    // or applies the span right away when map is null.
    private fun applyFormat(builder: SpannableStringBuilder, format: FormatNode, scale: Float, map: HashMap<FormatNode, Pair<Int, Int>>?, isLastNodeInParent: Boolean) {
        // A trailing hard break or an empty container is not rendered.
        val shouldSkip = isLastNodeInParent &&
                (format is HardBreakNode || (format is ItemsWithJson && format.items.isNullOrEmpty()))
        if (shouldSkip) {
            return
        }
        // The first matching entry wins. A node whose class matches no entry is skipped with its
        // children and appends nothing.
        val nodeType = NodeType.values().find { it.kClass == format::class }
        if (nodeType != null) {
            val formatClass = format::class
            val renderer = rendererCache.value.getOrPut(formatClass) {
                createRenderer(nodeType, scale)
            }
            val start = builder.length
            // If canRender returns false, the span starts after anything it appended.
            val beginSpan = if (!renderer.canRender(builder, format)) builder.length else start

            // Apply children first
            currentBuilder = builder
            if (format is ItemsWithJson) {
                // The flag stays true only along the chain of last children, so only the
                // document's final hard break or empty container is dropped. For example, in [p1,
                // p2[text, break]] the break under p2 is dropped.
                format.items?.forEachIndexed { i, item ->
                    // Recursive call with the last node flag set based on the parent's state
                    applyFormat(
                        builder,
                        item,
                        scale,
                        map,
                        isLastNodeInParent = i == format.items!!.size - 1 && isLastNodeInParent
                    )
                }
            }

            // Apply the current format's span after its children have been rendered
            val end = builder.length
            // Children are recorded before their parent.
            if (map != null) {
                // Initial tracking pass: track boundaries
                map[format] = beginSpan to end
            } else {
                // Final rendering pass: apply the span
                renderer.renderSpan(builder, format, beginSpan, end)
            }
            currentBuilder = builder
        }
    }

    /**
     * Returns null for anything other than JSONObject or JSONArray. An array element that is not
     * an object throws JSONException.
     */
    fun parseJson(
        jsonModel: Any,
        images: List<AttachmentData>?,
        scale: Float
    ): List<FormatNode>? {
        return when (jsonModel ) {
            is JSONObject -> {
                // At scale 2 or more the nodes sit in a "blocks" array. An empty or missing array
                // gives null.
                if (shouldOptimize(scale, NodeType.DOC)) {
                    // At this scale the object holds its nodes in a "blocks" array.
                    buildList<FormatNode> {
                        val contentArray = jsonModel.optJSONArray("blocks")
                        if (contentArray != null && contentArray.length() > 0) {
                            for (i in 0 until contentArray.length()) {
                                val jo = contentArray.getJSONObject(i)
                                val parsedNodes = parseNode(jo, images, scale)
                                if (parsedNodes != null) {
                                    addAll(parsedNodes)
                                }
                            }
                        }
                    }.takeIf { it.isNotEmpty() }
                } else {
                    // Handle the single object case (e.g., if jsonModel is just one paragraph)
                    parseNode(jsonModel, images, scale)
                }
            }
            is JSONArray -> {
                // Unlike the object case, an array that yields nothing returns an empty list, not
                // null.
                buildList<FormatNode> {
                    if (jsonModel.length() > 0) {
                        for (i in 0 until jsonModel.length()) {
                            val jo = jsonModel.getJSONObject(i)
                            val parsedNodes = parseNode(jo, images, scale)
                            if (parsedNodes != null) {
                                addAll(parsedNodes)
                            }
                        }
                    }
                }
            }
            else -> null
        }
    }

    fun render(formats: List<FormatNode>, scale: Float): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        // In this mode isLastNodeInParent is always false, so trailing hard breaks and empty
        // containers are kept.
        if (deferredApply) {
            // Pass 1: track positions of each node. isLastNodeInParent is not tracked here.
            // Insertion order keeps document order, so a list item sees the bullet of the one before.
            val nodeMap = linkedMapOf<FormatNode, Pair<Int, Int>>()
            formats.forEach { applyFormat(builder, it, scale, nodeMap, isLastNodeInParent = false) }

            // Pass 2: apply the spans at the tracked positions.
            nodeMap.forEach { (node, positions) ->
                val nt = NodeType.values().find { it.kClass == node::class }
                if (nt != null) {
                    val formatClass = node::class
                    val renderer = rendererCache.value.getOrPut(formatClass) {
                        createRenderer(nt, scale)
                    }
                    renderer.renderSpan(builder, node, positions.first, positions.second)
                }
            }
        } else {
            // Single pass: render and apply spans directly. Track last element.
            formats.forEachIndexed { index, element ->
                applyFormat(builder, element, scale, null, index == formats.size - 1)
            }
        }
        return builder
    }

    /**
     * Returns a new formatter with the same flags.
     */
    fun copy(): RichTextFormatter {
        // Only the flags carry over. The copy builds its own renderer cache and style.
        return RichTextFormatter(
            context = context,
         ).apply {
            deferredApply = this@RichTextFormatter.deferredApply
            inlineMode = this@RichTextFormatter.inlineMode
            allowImages = this@RichTextFormatter.allowImages
            allowLinks = this@RichTextFormatter.allowLinks
            allowStyles = this@RichTextFormatter.allowStyles
            allowSpoilers = this@RichTextFormatter.allowSpoilers
            allowHeadings = this@RichTextFormatter.allowHeadings
            // textView is not copied
        }
    }

    /**
     * Parses a JSONObject that is expected to be a single content block (e.g. paragraph, image).
     * Nested blocks like paragraphs parse their "content" array recursively.
     */
    private fun parseNode(jsonObject: JSONObject, images: List<AttachmentData>?, scale : Float): MutableList<FormatNode>? {
        // A node whose "type" findByName cannot resolve is dropped by returning null.
        val type = NodeType.lookup.findByName(jsonObject.optString("type")) ?: return null
        val nodes = ArrayList<FormatNode>()
        when (type) {
            NodeType.TEXT -> {
                nodes.add(JsonDataHolder(jsonObject))
            }
            NodeType.PARAGRAPH, NodeType.DOC -> {
                // The "data" object becomes a single JsonDataHolder. Without "data" nothing is
                // added and the call returns null.
                if (shouldOptimize(scale, type)) {
                    val data = jsonObject.optJSONObject("data")
                    if (data != null) {
                        nodes.add(JsonDataHolder(data))
                    }
                } else {
                    // The children (e.g. text nodes) are parsed from the "content" array.
                    val contentItems = parseContent(jsonObject, this, images, scale)
                    val attrs = jsonObject.optJSONObject("attrs")
                    nodes.add(ItemsWithJson(contentItems, attrs))
                }
            }
            NodeType.IMAGE -> {
                // With images disabled the block yields null and disappears from its parent.
                if (!this.allowImages) return null

                // The URL comes from data.file.url and is made absolute. A missing or empty URL
                // adds nothing. withBorder defaults to false.
                if (scale >= 2f) {
                    val data = jsonObject.optJSONObject("data")
                    val file = data?.optJSONObject("file")
                    val imageUrl = if (data != null && file != null) {
                        CommonUtils.optNonEmptyString("url", file)
                    } else {
                        null
                    }
                    if (imageUrl != null) {
                        val attachment = AttachmentData(
                            url = CommonUtils.toAbsoluteUrl(imageUrl)
                        )
                        val withBorder = data!!.optBoolean("withBorder")
                        nodes.add(AttachmentState( attachment,withBorder))
                    }
                } else {
                    // Without an attachment list no image node is produced.
                    if (images != null) {
                        val attrs = jsonObject.optJSONObject("attrs")
                        val j = attrs?.optJSONArray("images")
                        // This counts JSON entries, not matches. Two entries with one matching
                        // attachment give a single AttachmentState with expanded true.
                        val isExpanded = (j?.length() ?: 0) > 1
                        val states = ArrayList<AttachmentState>()
                        if (j != null && j.length() > 0) {
                            for (i in 0 until j.length()) {
                                val imageObject = j.getJSONObject(i)
                                // Every attachment with that name is added, so one entry can yield
                                // several states. getString throws JSONException if an entry has
                                // no "image".
                                for (attachment in images ) {
                                    if (attachment.name == imageObject.getString("image")) {
                                        states.add(AttachmentState( attachment,expanded = isExpanded))
                                    }
                                }
                            }
                        }

                        // Two or more states become a gallery, one stays a plain image, and none
                        // leaves the block empty.
                        if (states.size > 1) {
                            nodes.add(GalleryNode( states, null))
                        } else {
                            nodes.addAll(states)
                        }
                    }
                }


            }
            NodeType.HORIZONTAL_RULE -> {
                nodes.add(RuleNode())
            }
            NodeType.HARD_BREAK -> {
                nodes.add(HardBreakNode())
            }
            NodeType.BLOCKQUOTE -> {
                // The children are parsed from the "content" array.
                val contentItems = parseContent(jsonObject, this, images, scale)
                nodes.add(BlockquoteNode(contentItems, null))
            }
            // A listItem outside a list yields null. List items are built only in the list branch
            // below.
            NodeType.LIST_ITEM -> {}
            // A gallery is made from an image block with several images, never read by its own type.
            NodeType.GALLERY -> {}
            NodeType.BULLET_LIST,  NodeType.ORDERED_LIST ->  {
                val isBullet = (type == NodeType.BULLET_LIST)
                val listNode = ListNode( isBullet)
                // items is null when "content" is missing and empty when the array is empty.
                val items = run {
                    val itemsArray = jsonObject.optJSONArray("content")
                    when {
                        itemsArray == null -> null // Key missing, param stays null
                        itemsArray.length() <= 0 -> emptyList<PositionedItems>() // Empty array
                        else -> {
                            // Positions count from 1 over accepted listItem entries only. For
                            // example, [listItem, paragraph, listItem] gives positions 1 and 2.
                            var index = 1
                            val items = ArrayList<PositionedItems>(itemsArray.length())

                            for (j in 0 until itemsArray.length()) {
                                val jo = itemsArray.optJSONObject(j) ?: continue // Skip invalid items
                                var item: PositionedItems? = null
                                if (NodeType.lookup.findByName(jo.optString("type")) == NodeType.LIST_ITEM) {
                                    var content : List<FormatNode>? = null
                                    val contentObjectsArray= jo.optJSONArray("content")
                                    // Only the first child object is read, and its own "content"
                                    // children become the item's content. The wrapping block
                                    // itself is not kept.
                                    val contentObjects = contentObjectsArray?.optJSONObject(0)

                                    if (contentObjectsArray != null && contentObjects != null) {
                                        content = parseContent(contentObjects, this, images, scale)
                                    }
                                    // listNode is passed as the parent before its items are
                                    // assigned below.
                                    item = PositionedItems(content , listNode, position = index ++)
                                }
                                item?.let { items.add(it) }
                            }
                            items
                        }
                    }
                }
                listNode.items = items
                nodes.add(listNode)
            }
        }
        // An empty result becomes null, so callers treat it like an unparsed node.
        return nodes.takeIf { it.isNotEmpty() }
    }

    companion object {
        /**
         * Parses [jsonObject] at scale 1 and renders the result.
         * @return The rendered text, or null if nothing could be parsed.
         */
        fun renderJson(
            formatter: RichTextFormatter,
            jsonObject: JSONObject,
        ): SpannableStringBuilder? {
            // Scale 1 with no attachment list, so attachment-based image blocks produce nothing.
            val allBlocks = formatter.parseJson(jsonObject, null,1f)
            return  if (allBlocks != null) formatter.render(allBlocks, 1f) else  null
        }

        // -------------------------------------------------------------
        // Helper Functions
        // -------------------------------------------------------------

        /**
         * Parses the "content" array of [jsonObject] into a list of FormatNodes,
         * using [formatter] for the child nodes.
         */
        private fun parseContent(
            jsonObject: JSONObject,
            formatter: RichTextFormatter,
            images: List<AttachmentData>?,
            scale: Float
        ): MutableList<FormatNode> {
            // Always returns a list, possibly empty, never null. Children that parse to null are
            // skipped.
            val children = ArrayList<FormatNode>()
            val jsonArray = jsonObject.optJSONArray("content")
            if (jsonArray != null && jsonArray.length() > 0) {
                val nodes = ArrayList<Boolean?>(jsonArray.length())
                for (i in 0 until jsonArray.length()) {
                    val contentObject = jsonArray.getJSONObject(i)
                    val parsedNodes = formatter.parseNode(contentObject, images, scale)
                    if (parsedNodes != null) {
                        nodes.add(children.addAll(parsedNodes))
                    } else {
                        nodes.add(null)
                    }
                }
            }
            return children
        }
    }

}
