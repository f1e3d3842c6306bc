/*
 * Checks how HtmlRenderer.fromHtml turns small HTML snippets into Spanned text: inline styles,
 * links, entities, blockquotes and the several spoiler forms. Each check builds its own renderer
 * from the Robolectric application context. The second constructor argument is false everywhere
 * except the label-mode case. Spans are located through getSpans and compared by the text they
 * cover. The spoiler test also puts the text into a TextView, because clicking a ToggleSpoilerSpan
 * swaps the view's text rather than returning a value.
 */
package app.html.spans

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.widget.TextView
import app.html.ToggleSpoilerSpan
import app.text.spans.RoundedBackgroundSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.utils.ui.spans.LibLinkSpan

@RunWith(RobolectricTestRunner::class)
class HtmlRendererTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Returns the characters between a span's start and end offsets, so each assertion can name a
     * span by the text it covers.
     */
    private fun Spanned.textOf(span: Any) = subSequence(getSpanStart(span), getSpanEnd(span)).toString()

    @Test
    fun commentHtmlBecomesStyledText() {
        val text = HtmlRenderer(context, false).fromHtml(
            "<p><b>Bold</b> <i>it</i> <u>under</u> <s>gone</s> " +
                "<a href=\"https://example.org/a\">link</a></p><p>Next</p>"
        )

        // The two paragraphs are joined by a single newline, and nothing trails the last one.
        assertEquals("Bold it under gone link\nNext", text.toString())
        val styles = text.getSpans(0, text.length, StyleSpan::class.java)
        // single with a predicate fails unless exactly one StyleSpan has that style, so bold and
        // italic each make one span.
        assertEquals("Bold", text.textOf(styles.single { it.style == Typeface.BOLD }))
        assertEquals("it", text.textOf(styles.single { it.style == Typeface.ITALIC }))
        assertEquals("under", text.textOf(text.getSpans(0, text.length, UnderlineSpan::class.java).single()))
        assertEquals("gone", text.textOf(text.getSpans(0, text.length, StrikethroughSpan::class.java).single()))
        // The link span carries the href as its url and covers only the anchor's text.
        val link = text.getSpans(0, text.length, LibLinkSpan::class.java).single()
        assertEquals("https://example.org/a", link.url)
        assertEquals("link", text.textOf(link))
    }

    @Test
    fun entitiesScriptsAndTrailingBreaksAreCleaned() {
        val renderer = HtmlRenderer(context, false)

        // Named entities are decoded, including the guillemet pair.
        assertEquals("a & b «c»", renderer.fromHtml("a &amp; b &laquo;c&raquo;").toString())
        // Script and style elements are dropped together with their content, leaving only the text
        // between them.
        assertEquals("shown", renderer.fromHtml("<script>var x = 1;</script>shown<style>p{}</style>").toString())
        // The paragraph's end and the trailing br tags leave no newlines at the end of the text.
        assertEquals("line", renderer.fromHtml("<p>line</p><br><br>").toString())
        // A non-breaking space becomes a plain one.
        assertEquals("a b", renderer.fromHtml("a&nbsp;b").toString())
    }

    @Test
    fun blockquoteGetsRoundedBackground() {
        val text = HtmlRenderer(context, false).fromHtml("before<blockquote>quoted</blockquote>")

        // The rounded background covers only the quoted text, not the "before" that precedes the
        // blockquote.
        val quote = text.getSpans(0, text.length, RoundedBackgroundSpan::class.java).single()
        assertEquals("quoted", text.textOf(quote))
    }

    @Test
    fun spoilerShowsTitleAndTogglesToItsContent() {
        val text = HtmlRenderer(context, false).fromHtml(
            "Look <span class=\"mark-spoiler\" data-spoiler-text=\"Ending\">he <b>wins</b></span>"
        )
        // Until it is toggled, the spoiler's content is replaced by its data-spoiler-text value,
        // and the span covers just that title.
        assertEquals("Look Ending", text.toString())
        val spoiler = text.getSpans(0, text.length, ToggleSpoilerSpan::class.java).single()
        assertEquals("Ending", text.textOf(spoiler))

        val view = TextView(context)
        view.text = text
        // onClick works on the view it is given: it sets new text on it, so the result is read
        // back from view.text. The opened text starts with the object replacement character
        // U+FFFC, then the content with its bold kept. startsWith allows more to follow.
        spoiler.onClick(view)
        val shown = view.text as Spanned
        assertTrue(shown.toString(), shown.toString().startsWith("Look \uFFFChe wins"))
        // The separator space before a styled piece falls inside its span.
        assertEquals(
            " wins",
            shown.textOf(shown.getSpans(0, shown.length, StyleSpan::class.java).single { it.style == Typeface.BOLD })
        )

        // A second click on the same span brings the title back, so the span toggles both ways.
        spoiler.onClick(view)
        assertEquals("Look Ending", view.text.toString())
    }

    @Test
    fun spoilerWithoutTitleOrOfOtherClass() {
        val renderer = HtmlRenderer(context, false)

        // The "spoiler-node" class also makes a spoiler; with no data-spoiler-text, its title
        // falls back to "спойлер".
        assertEquals("спойлер", renderer.fromHtml("<span class=\"spoiler-node\">x</span>").toString())
        // Only an exact class name makes a spoiler: the text stays as it is.
        val plain = renderer.fromHtml("<span class=\"mark-spoiler big\">x</span>")
        assertEquals("x", plain.toString())
        assertTrue(plain.getSpans(0, plain.length, ToggleSpoilerSpan::class.java).isEmpty())
    }

    @Test
    fun divSpoilers() {
        val blockHtml = "<div class=\"spoiler-node\" data-spoiler-type=\"block\"><p>hidden text</p></div>"
        // A block spoiler is a button that opens to its content...
        val block = HtmlRenderer(context, false).fromHtml(blockHtml)
        // In the normal mode, the block spoiler's toggle covers the fallback title, and the hidden
        // paragraph is not shown.
        assertEquals("спойлер", block.textOf(block.getSpans(0, block.length, ToggleSpoilerSpan::class.java).single()))
        // ...while label mode (the editor) renders the div's content as ordinary text.
        val labelled = HtmlRenderer(context, true).fromHtml(blockHtml)
        assertEquals("hidden text", labelled.toString())
        assertTrue(labelled.getSpans(0, labelled.length, ToggleSpoilerSpan::class.java).isEmpty())

        // A comment spoiler takes its title and text from its two child elements.
        val comment = HtmlRenderer(context, false).fromHtml(
            "<div class=\"comment__spoiler\"><div class=\"spoiler-title\">Title</div>" +
                "<div class=\"spoiler-text\">Body</div></div>"
        )
        // The toggle covers the spoiler-title child's text; the spoiler-text child is what it
        // opens to.
        val toggle = comment.getSpans(0, comment.length, ToggleSpoilerSpan::class.java).single()
        assertEquals("Title", comment.textOf(toggle))
    }
}
