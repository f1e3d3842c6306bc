/*
 * Checks how RichTextFormatter turns a JSON node tree into styled Android text under Robolectric,
 * and how its editor-mode output converts back to JSON through SpannedTextConverter. The helpers
 * text, mark, node and doc build the input trees. sample is a shared document with plain, bold,
 * link, italic and spoiler runs, a two-item bullet list and a trailing hard break. Display tests
 * call the static renderJson. Other tests call parseJson and then render, either to pass a flag
 * such as deferredApply or to feed the parsed nodes to a FormattingView. textOf reads back the
 * characters a span covers, so assertions compare text instead of offsets.
 */
package app.richtext

import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import app.text.spans.AlignmentSpan
import app.text.spans.BulletLeadingSpan
import app.text.spans2.ToggleClickableSpan
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rich.text.json.SpannedTextConverter
import ru.zenvavo.R
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.ui.widgets.FormattingView
import ru.zenvavo.utils.ui.spans.LibLinkSpan

@RunWith(RobolectricTestRunner::class)
class RichTextFormatterTest {
    /**
     * Every formatter and view here is built on this application, and the link test reads started
     * activities from its shadow.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The marks key is written only when at least one mark is passed, so a plain text node carries
     * no marks array.
     */
    private fun text(value: String, vararg marks: JSONObject) = JSONObject().put("type", "text").put("text", value)
        .apply { if (marks.isNotEmpty()) put("marks", JSONArray(marks.toList())) }

    /**
     * Holds only a type; a mark that needs attrs, such as the link, is built inline as its own
     * JSONObject.
     */
    private fun mark(type: String) = JSONObject().put("type", type)

    /**
     * A content array is always written, and it is empty when no children are given, as for the
     * blank paragraph in listsBreaksAndUnknownNodes.
     */
    private fun node(type: String, vararg content: JSONObject) =
        JSONObject().put("type", type).put("content", JSONArray(content.toList()))

    private fun doc(vararg content: JSONObject) = node("doc", *content)

    /**
     * Used only on spans taken from the same text, so the start is inclusive, the end exclusive,
     * and both offsets are attached positions.
     */
    private fun Spanned.textOf(span: Any) = subSequence(getSpanStart(span), getSpanEnd(span)).toString()

    /**
     * The hardBreak at the end of the last paragraph is the document's final break, which the
     * tests expect to leave no trailing newline.
     */
    private val sample = doc(
        node(
            "paragraph",
            text("Hi "), text("bold", mark("bold")), text(" and "),
            text("link", JSONObject().put("type", "link").put("attrs", JSONObject().put("href", "https://e.org")), mark("italic")),
            text(" x "), text("secret", mark("spoiler"))
        ),
        node("bulletList", node("listItem", node("paragraph", text("one"))), node("listItem", node("paragraph", text("two")))),
        node("paragraph", text("end"), JSONObject().put("type", "hardBreak"))
    )

    @Test
    fun documentBecomesStyledText() {
        // renderJson takes the formatter as an argument and may return null, so !! fails the test
        // when nothing renders.
        val text = RichTextFormatter.renderJson(RichTextFormatter(context), sample)!!

        // Blocks are joined by single newlines, and each bullet item gets a literal "• " prefix in
        // display mode.
        assertEquals("Hi bold and link x secret\n• one\n• two\nend", text.toString())
        // Bold and italic are both StyleSpan and are told apart by style; single() also asserts
        // there is exactly one of each.
        val styles = text.getSpans(0, text.length, StyleSpan::class.java)
        assertEquals("bold", text.textOf(styles.single { it.style == Typeface.BOLD }))
        assertEquals("link", text.textOf(styles.single { it.style == Typeface.ITALIC }))
        // The link mark gives a LibLinkSpan over the same run as the italic span, and it keeps the
        // href unchanged.
        val link = text.getSpans(0, text.length, LibLinkSpan::class.java).single()
        assertEquals("https://e.org", link.url)
        assertEquals("link", text.textOf(link))
        // The spoiler mark becomes a ToggleClickableSpan, and its enabledFlag must read false
        // straight after rendering.
        val spoiler = text.getSpans(0, text.length, ToggleClickableSpan::class.java).single()
        assertEquals("secret", text.textOf(spoiler))
        assertFalse("a spoiler starts hidden", spoiler.enabledFlag.get())
    }

    @Test
    fun editorModeRoundTripsThroughTheConverter() {
        // deferredApply selects editor output; the document is parsed and rendered with scale 1f
        // and no attachments.
        val formatter = RichTextFormatter(context).apply { deferredApply = true }
        val text = formatter.render(formatter.parseJson(sample, null, 1f)!!, 1f)
        // In the editor list markers are spans, not text; a bullet reaches the next item.
        assertEquals("Hi bold and link x secret\none\ntwo\nend\n", text.toString())
        // The results are sorted because getSpans does not promise an order. The first item's span
        // takes in its newline and the last item's span does not.
        assertEquals(
            listOf("one\n", "two"),
            text.getSpans(0, text.length, BulletLeadingSpan::class.java).map { text.textOf(it) }.sortedBy { it }
        )

        // The converter appends top-level block objects into back. It is given a fresh
        // SpannableStringBuilder copy and the whole length as its end.
        val back = JSONArray()
        SpannedTextConverter.convertBlockquotes(back, SpannableStringBuilder(text), text.length)

        // The three blocks come back in source order, and both list items stay inside one
        // bulletList.
        assertEquals(listOf("paragraph", "bulletList", "paragraph"), (0 until back.length()).map { back.getJSONObject(it).getString("type") })
        val inline = back.getJSONObject(0).getJSONArray("content")
        // These are the first paragraph's inline nodes in order, with the spoiler node last.
        val pieces = (0 until inline.length()).map { inline.getJSONObject(it) }
        // Text before a spoiler is padded with a space at its ends.
        assertEquals(listOf("Hi", "bold", "and", "link", "x"), pieces.dropLast(1).map { it.getString("text").trim() })
        // Indexes 1 and 3 are the bold run and the link run; only the first mark of each is read.
        assertEquals("bold", pieces[1].getJSONArray("marks").getJSONObject(0).getString("type"))
        assertEquals("italic", pieces[3].getJSONArray("marks").getJSONObject(0).getString("type"))
        // A spoiler goes out as its own inline node around the hidden text.
        val spoiler = pieces.last()
        assertEquals("spoilerInline", spoiler.getString("type"))
        // The hidden text sits one level down, as the first child of the spoilerInline node.
        assertEquals("secret", spoiler.getJSONArray("content").getJSONObject(0).getString("text"))
        val items = back.getJSONObject(1).getJSONArray("content")
        assertEquals(2, items.length())
        // Each listItem wraps a paragraph whose first text node holds the item's text, which is
        // why four nested lookups are needed.
        assertEquals(
            "two",
            items.getJSONObject(1).getJSONArray("content").getJSONObject(0).getJSONArray("content").getJSONObject(0).getString("text")
        )
        // Only the last paragraph's first text node is checked here.
        assertEquals("end", back.getJSONObject(2).getJSONArray("content").getJSONObject(0).getString("text"))
    }

    @Test
    fun listsBreaksAndUnknownNodes() {
        val formatter = RichTextFormatter(context)
        // This local helper wraps the given blocks in a doc, reuses the one formatter and returns
        // plain text.
        fun render(vararg content: JSONObject) = RichTextFormatter.renderJson(formatter, doc(*content))!!.toString()

        // Ordered items count only listItem entries; other entries and unknown types are dropped.
        assertEquals(
            "1. a\n2. b",
            render(node("orderedList", node("listItem", node("paragraph", text("a"))), node("paragraph", text("skip")),
                node("listItem", node("paragraph", text("b")))), node("video", text("?")))
        )
        // A break inside a block is a newline; the document's trailing break is dropped.
        assertEquals("a\nb", render(node("paragraph", text("a"), JSONObject().put("type", "hardBreak"), text("b"),
            JSONObject().put("type", "hardBreak"))))
        // An empty paragraph leaves a blank line.
        assertEquals("a\n\nb", render(node("paragraph", text("a")), node("paragraph"), node("paragraph", text("b"))))
        // A listItem outside a list and a bare image block without attachments render nothing.
        assertNull(RichTextFormatter.renderJson(formatter, node("listItem", node("paragraph", text("x")))))
        // An image node with neither attrs nor attachments adds no characters and no separator, so
        // only "a" remains.
        assertEquals("a", render(node("paragraph", text("a")), JSONObject().put("type", "image")))
    }

    @Test
    fun alignmentAndDisabledLinks() {
        // Renders a left-aligned paragraph followed by one with the given textAlign, then pairs
        // each AlignmentSpan's mode with the text it covers.
        val align = { value: String ->
            val text = RichTextFormatter.renderJson(RichTextFormatter(context), doc(
                node("paragraph", text("left")),
                node("paragraph", text("moved")).put("attrs", JSONObject().put("textAlign", value))
            ))!!
            text.getSpans(0, text.length, AlignmentSpan::class.java).map { it.mode to text.textOf(it) }
        }
        // center gives mode 1 and right gives mode 0, each over the second paragraph only; left
        // adds no span at all.
        assertEquals(listOf(1 to "moved"), align("center"))
        assertEquals(listOf(0 to "moved"), align("right"))
        assertTrue(align("left").isEmpty())

        // With allowLinks false no LibLinkSpan is made, but the link's characters keep their place
        // in the text.
        val formatter = RichTextFormatter(context).apply { allowLinks = false }
        val text = RichTextFormatter.renderJson(formatter, sample)!!
        assertTrue(text.getSpans(0, text.length, LibLinkSpan::class.java).isEmpty())
        assertTrue(text.startsWith("Hi bold and link"))
    }

    @Test
    fun blocksFormatRendersHtmlParagraphs() {
        val formatter = RichTextFormatter(context)
        // In the blocks format each paragraph carries HTML in data.text instead of a node tree.
        val blocks = JSONObject().put("blocks", JSONArray()
            .put(JSONObject().put("type", "paragraph").put("data", JSONObject().put("text", "<b>One</b> two")))
            .put(JSONObject().put("type", "paragraph").put("data", JSONObject().put("text", "three"))))

        val text = formatter.render(formatter.parseJson(blocks, null, 2f)!!, 2f)

        // Paragraphs in this format are separated by a blank line, and the <b> tag becomes the
        // only StyleSpan.
        assertEquals("One two\n\nthree", text.toString())
        assertEquals("One", text.textOf(text.getSpans(0, text.length, StyleSpan::class.java).single()))
        // An empty blocks array parses to null, not to an empty list.
        assertNull(formatter.parseJson(JSONObject().put("blocks", JSONArray()), null, 2f))
    }

    @Test
    fun aLinksTapOpensItsAddressAddingHttpsOnlyWithoutAScheme() {
        // Renders a single link, taps its span and returns the data URI of the activity that the
        // shadow records as started.
        fun opened(href: String): String? {
            val link = JSONObject().put("type", "link").put("attrs", JSONObject().put("href", href))
            val text = RichTextFormatter.renderJson(RichTextFormatter(context), doc(node("paragraph", text("link", link))))!!
            text.getSpans(0, text.length, LibLinkSpan::class.java).single().onClick(View(context))
            return shadowOf(context).nextStartedActivity.dataString
        }
        assertEquals("http://e.org/a", opened("http://e.org/a"))
        assertEquals("https://e.org/b", opened("e.org/b"))
    }

    @Test
    fun textAfterAGalleryShowsBeforeATrailingEmptyParagraph() {
        // as the help article's sheet shows an article's body (VoteBottomSheetFragment)
        val formatter = RichTextFormatter(context)
        // The gallery entries refer to attachments by name, and files supplies matching
        // AttachmentData with sizes and URLs.
        val images = JSONArray().put(JSONObject().put("image", "a")).put(JSONObject().put("image", "b"))
        val gallery = JSONObject().put("type", "image").put("attrs", JSONObject().put("images", images))
        val files = listOf("a", "b").map { AttachmentData(name = it, width = 4, height = 3, url = "https://e.org/$it.png") }
        // The attachments go to parseJson, and the document ends with an empty paragraph after the
        // text.
        val nodes = formatter.parseJson(doc(gallery, node("paragraph", text("after")), node("paragraph")), files, 1f)!!
        val view = FormattingView(ContextThemeWrapper(context, R.style.Theme_MangaLib), null)
        view.setFormats(ArrayList(nodes), formatter)
        // Only TextView children are compared, so the gallery's own views are not counted. The
        // single "after" shows that the trailing empty paragraph adds no TextView.
        assertEquals(listOf("after"), view.children.filterIsInstance<TextView>().map { it.text.toString() }.toList())
    }
}
