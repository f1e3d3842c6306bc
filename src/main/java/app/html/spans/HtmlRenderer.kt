/*
 * Turns an HTML string into styled Android text. HtmlCleaner parses the input into a token tree,
 * and renderNode walks it depth-first. Text nodes are cleaned and appended. Each element looks up
 * a handler by its tag name: the handler gets onOpenTag before the element's children are
 * rendered, and applyStyle afterwards with the character range they produced. Handlers hold a
 * back-reference to this renderer, set in init, and use appendNode to render nested content into
 * builders of their own.
 */
package app.html.spans

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.TextView
import app.html.HtmlParseException
import app.html.LinkImageTagHandler
import app.html.LineBreakTagHandler
import app.html.SpoilerTagHandler
import java.io.IOException
import java.io.StringReader
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import org.htmlcleaner.BaseToken
import org.htmlcleaner.CleanerProperties
import org.htmlcleaner.ContentNode as HtmlTextNode
import org.htmlcleaner.HtmlCleaner
import org.htmlcleaner.TagNode as HtmlElement

class HtmlRenderer(context: Context, handlerOption: Boolean) {

    private val htmlCleaner: HtmlCleaner
    /**
     * Keyed by the element name from getName(). One handler instance can sit under several keys,
     * so any state it holds is shared by all of them.
     */
    val handlers = HashMap<String, TagHandler>()
    var view: TextView? = null
    /**
     * When true, text nodes turn non-breaking spaces into plain spaces, and
     * TagHandler.appendBlockBreak stops adding newlines once two already end the text.
     */
    var replaceNbsp = true
    /** Whether rendered links take taps; a user's comments list (MediaFragment) sets it. */
    var clickableLinks = false

    init {
        htmlCleaner = HtmlCleaner(CleanerProperties().also { props ->
            props.isOmitComments = true
            props.isOmitXmlDeclaration = true
            props.isOmitDoctypeDeclaration = true
            props.isRecognizeUnicodeChars = true
            // script, style and title are dropped with their content.
            props.pruneTags = "script,style,title"
        })

        // Register all handlers
        val spanHandler = SpoilerTagHandler(0, context, handlerOption)
        // The italic and bold handlers are each registered under several tags, and every style
        // handler wraps the one span handler built above.
        val italicHandler = SimpleStyleHandler(spanHandler, 2)
        val boldHandler = SimpleStyleHandler(spanHandler, 1)
        // Every handler needs renderer set before rendering starts, since appendBlockBreak
        // dereferences it with !! and handlers render nested content through it.
        handlers["i"] = italicHandler
        italicHandler.renderer = this
        handlers["em"] = italicHandler
        italicHandler.renderer = this
        handlers["cite"] = italicHandler
        italicHandler.renderer = this
        handlers["dfn"] = italicHandler
        italicHandler.renderer = this
        handlers["strong"] = boldHandler
        boldHandler.renderer = this
        handlers["b"] = boldHandler
        boldHandler.renderer = this
        val underlineHandler: TagHandler = SimpleStyleHandler(spanHandler, 0)
        handlers["u"] = underlineHandler
        underlineHandler.renderer = this
        val strikeHandler: TagHandler = SimpleStyleHandler(spanHandler, 3)
        handlers["s"] = strikeHandler
        strikeHandler.renderer = this
        handlers["strike"] = strikeHandler
        strikeHandler.renderer = this
        handlers["span"] = spanHandler
        spanHandler.renderer = this
        val quoteHandler: TagHandler = SpoilerTagHandler(1, context, handlerOption)
        handlers["blockquote"] = quoteHandler
        quoteHandler.renderer = this
        val imgHandler: TagHandler = LinkImageTagHandler(context, 0)
        handlers["img"] = imgHandler
        imgHandler.renderer = this
        val brHandler: TagHandler = LineBreakTagHandler(1)
        handlers["br"] = brHandler
        brHandler.renderer = this
        val pHandler: TagHandler = LineBreakTagHandler(1)
        handlers["p"] = pHandler
        pHandler.renderer = this
        val divHandler: TagHandler = SpoilerHandler(spanHandler)
        handlers["div"] = divHandler
        divHandler.renderer = this
        val imgTagHandler: TagHandler = LinkImageTagHandler(context, 1)
        handlers["a"] = imgTagHandler
        imgTagHandler.renderer = this
    }

    /**
     * Renders a subtree with no parent context; handlers call it to render children into a
     * separate builder.
     */
    fun appendNode(builder: SpannableStringBuilder, node: BaseToken) {
        renderNode(builder, node, null, null)
    }

    fun fromHtml(html: String): SpannableStringBuilder {
        val node = try {
            htmlCleaner.clean(StringReader(html))
        } catch (e: IOException) {
            throw HtmlParseException(e)
        }
        val builder = SpannableStringBuilder()
        appendNode(builder, node)
        // Trim trailing newlines
        var end = builder.lastIndex
        // Example: "ab\n\n" has lastIndex 3, the loop stops at 1 and the copy is "ab". All-newline
        // text ends at -1 and gives an empty result. Leading newlines are kept.
        while (end > -1 && builder[end] == '\n') end--
        return SpannableStringBuilder(builder.subSequence(0, end + 1))
    }

    fun renderNode(builder: SpannableStringBuilder, node: BaseToken, parent: HtmlElement?, parentHandler: TagHandler?) {
        if (node is HtmlTextNode) {
            // Consecutive text nodes are joined by one space unless the builder already ends in a
            // space or newline, e.g. "a" then "b" gives "a b". A whitespace-only node still adds
            // this space.
            if (builder.isNotEmpty()) {
                val last = builder[builder.length - 1]
                if (last != ' ' && last != '\n') builder.append(' ')
            }
            val source = node.getContent().toString()
            val buffer = StringBuffer()
            val replacements = HashMap(SpecialCharPatterns.replacements)
            val matcher = SpecialCharPatterns.SPECIAL_CHAR_NO_WHITESPACE.matcher(source)
            while (matcher.find()) {
                try {
                    matcher.appendReplacement(buffer, SpecialCharPatterns.replacement(matcher, replacements))
                } catch (e: ArrayIndexOutOfBoundsException) {
                    // keep the original text for this match
                }
            }
            matcher.appendTail(buffer)
            var text = buffer.toString()
            if (replaceNbsp) {
                text = text.replace('\u00A0', ' ')
            }
            // trim with it <= ' ' strips spaces and ASCII control characters, including newlines
            // and tabs, from both ends.
            builder.append(text.trim { it <= ' ' })
            return
        }
        if (node is HtmlElement) {
            val idx = node.getParent()?.getAllChildren()?.indexOf(node) ?: -1
            val nextSibling = node.getParent()?.getAllChildren()?.getOrNull(idx + 1)

            val handler = handlers[node.getName()]
            val start = builder.length
            // True when the next sibling is text or an element with content, e.g. a spoiler div
            // followed by more words. SpoilerHandler uses it to add spacing after block content.
            val followedByContent = nextSibling is HtmlTextNode || (nextSibling is HtmlElement && !nextSibling.isEmpty)

            // onOpenTag may append text and may empty the element's child list, as SpoilerHandler
            // does, in which case the loop below renders nothing.
            handler?.onOpenTag(node, builder, followedByContent)

            for (child in node.getAllChildren()) {
                renderNode(builder, child, node, handler)
            }

            // The range [start, builder.length) covers what onOpenTag and all descendants
            // appended, so nested handlers style inner ranges first.
            handler?.applyStyle(node, builder, start, builder.length)
        }
    }

}
