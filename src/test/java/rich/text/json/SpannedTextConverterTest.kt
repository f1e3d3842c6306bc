/*
 * Checks that SpannedTextConverter.convertBlockquotes turns a SpannableStringBuilder's spans into
 * a JSON array of document nodes. Inline style spans become "marks" on text pieces, and paragraph
 * spans become node types and attrs. The helpers set each span with exclusive bounds, run the
 * converter over the whole text into a fresh array, and read back the objects and their mark type
 * names.
 */
package rich.text.json

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import app.text.spans.AlignmentSpan
import app.text.spans.NumberedBulletSpan
import app.text.spans.RoundedBackgroundSpan
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenvavo.ui.widgets.edittext.styles.HeadingStyle.HeadingSpan

@RunWith(RobolectricTestRunner::class)
class SpannedTextConverterTest {
    /**
     * Passing text.length as the end converts the whole text, and the call fills the new array in
     * place.
     */
    private fun convert(text: SpannableStringBuilder) =
        JSONArray().also { SpannedTextConverter.convertBlockquotes(it, text, text.length) }

    /**
     * Returns the same builder, so spans can be chained in a test's setup.
     */
    private fun SpannableStringBuilder.span(what: Any, start: Int, end: Int) =
        apply { setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    /**
     * A piece with no "marks" array gives an empty list, so unmarked text compares as emptyList.
     */
    private fun JSONObject.marks() = optJSONArray("marks")?.objects()?.map { it.getString("type") } ?: emptyList()

    @Test
    fun overlappingMarksAreSplitIntoPieces() {
        // Bold covers "ab" (0 to 2) and italic covers "bc" (1 to 3), so the two overlap only on
        // "b".
        val text = SpannableStringBuilder("abc")
            .span(StyleSpan(Typeface.BOLD), 0, 2)
            .span(StyleSpan(Typeface.ITALIC), 1, 3)

        val pieces = convert(text).getJSONObject(0).getJSONArray("content").objects()

        assertEquals(listOf("a", "b", "c"), pieces.map { it.getString("text") })
        // The marks are sorted because only which marks are present is checked, not their order.
        assertEquals(listOf(listOf("bold"), listOf("bold", "italic"), listOf("italic")), pieces.map { it.marks().sorted() })
    }

    @Test
    fun paragraphAttributesQuotesAndLists() {
        // The offsets are "Title" 0 to 5, "middle" 6 to 12, "quote" 13 to 18, "one" 19 to 22 and
        // "two" 23 to 26, with each newline falling between them.
        val text = SpannableStringBuilder("Title\nmiddle\nquote\none\ntwo")
            .span(HeadingSpan(20, true), 0, 5)
            .span(AlignmentSpan(1), 6, 12)
            .span(RoundedBackgroundSpan(0, 0, 0, 0f), 13, 18)
            .span(NumberedBulletSpan(1), 19, 22)
            .span(NumberedBulletSpan(2), 23, 26)

        val nodes = convert(text).objects()

        // The two numbered bullet lines give a single orderedList node, which holds 2 items.
        assertEquals(listOf("paragraph", "paragraph", "blockquote", "orderedList"), nodes.map { it.getString("type") })
        assertEquals(3, nodes[0].getJSONObject("attrs").getInt("level"))
        assertEquals("center", nodes[1].getJSONObject("attrs").getString("textAlign"))
        val quoted = nodes[2].getJSONArray("content").getJSONObject(0)
        assertEquals("quote", quoted.getJSONArray("content").getJSONObject(0).getString("text"))
        assertEquals(2, nodes[3].getJSONArray("content").length())
    }

    /** Paragraphs each set apart by one empty line stay paragraphs with text; a second empty line adds an empty one. */
    @Test
    fun eachRunOfEmptyLinesSkipsItsFirstLine() {
        // "one" and "two", and "two" and "three", are each split by one empty line, while "three"
        // and "four" are split by two.
        val nodes = convert(SpannableStringBuilder("one\n\ntwo\n\nthree\n\n\nfour")).objects()

        // A paragraph with no content array maps to null here.
        val texts = nodes.map { it.optJSONArray("content")?.getJSONObject(0)?.getString("text") }
        assertEquals(listOf("one", "two", "three", null, "four"), texts)
    }
}
