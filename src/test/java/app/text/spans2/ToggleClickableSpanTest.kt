/*
 * Checks ToggleClickableSpan's drawing before and after a click inside a TextView. While hidden,
 * the text paints transparent over the given background; the click switches the paint to the given
 * text colour and leaves the characters unchanged.
 */
package app.text.spans2

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToggleClickableSpanTest {

    @Test
    fun clickRevealsHiddenSpoilerText() {
        // WHITE is the colour asserted after the click, and DKGRAY is the background asserted
        // before it.
        val span = ToggleClickableSpan(Color.WHITE, Color.DKGRAY, false)
        val view = TextView(RuntimeEnvironment.getApplication())
        view.text = SpannableString("spoiler").apply { setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        val paint = TextPaint()

        // updateDrawState is called directly on a fresh paint; the TextView serves only as the
        // click target.
        span.updateDrawState(paint)
        assertEquals(Color.TRANSPARENT, paint.color)
        assertEquals(Color.DKGRAY, paint.bgColor)

        span.onClick(view)
        span.updateDrawState(paint)
        assertEquals(Color.WHITE, paint.color)
        assertEquals("spoiler", view.text.toString())
    }
}
