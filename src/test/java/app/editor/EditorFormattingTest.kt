/*
 * Checks, under Robolectric, that the editor's bold style toggles on a selection. The check covers
 * both the span in the text and the JSON the editor serializes. The private helpers turn that
 * JSON's first paragraph into (text, mark types) pairs, so each check compares plain lists.
 */
package app.editor

import android.graphics.Typeface
import android.view.ContextThemeWrapper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.ui.widgets.edittext.LibEditText
import ru.zenvavo.ui.widgets.edittext.styles.BoldStyle.BoldSpan

@RunWith(RobolectricTestRunner::class)
class EditorFormattingTest {
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light
    )

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    /**
     * A piece without a "marks" array counts as unmarked and gives an empty list, as "Hello " does
     * below.
     */
    private fun JSONObject.marks() = optJSONArray("marks")?.objects()?.map { it.getString("type") } ?: emptyList()

    /** The comment pieces as (text, marks) pairs, as the editor sends them. */
    private fun LibEditText.comment(): List<Pair<String, List<String>>> {
        val json = JSONArray().also { serializeInto(it, false) }
        // Only the first block is read, and it must be a paragraph.
        assertEquals("paragraph", json.getJSONObject(0).getString("type"))
        return json.getJSONObject(0).getJSONArray("content").objects().map { it.getString("text") to it.marks() }
    }

    @Test
    fun boldButtonStylesTheSelectionAndTheComment() {
        val editText = LibEditText(context, null)
        editText.setText("Hello world")
        assertTrue(editText.requestFocus())
        // Offsets 6 to 11 cover exactly "world" in "Hello world".
        editText.setSelection(6, 11)

        editText.applyStyle(FormatStyle.BOLD)

        val text = editText.text!!
        // single() fails if applying bold left no span or more than one.
        val span = text.getSpans(0, text.length, BoldSpan::class.java).single()
        assertEquals(Typeface.BOLD, span.style)
        assertEquals("world", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
        assertEquals(listOf("Hello " to emptyList(), "world" to listOf("bold")), editText.comment())

        // A second tap on the same selection takes the style off again.
        editText.applyStyle(FormatStyle.BOLD)
        // Checking all 11 characters shows no bold span is left anywhere.
        assertEquals(0, editText.text!!.getSpans(0, 11, BoldSpan::class.java).size)
        assertEquals(listOf("Hello world" to emptyList<String>()), editText.comment())
    }
}
