/*
 * Movement method that turns a touch on a TextView into a click on the span under the finger,
 * preferring a URL span when an enabled ToggleClickableSpan is hit first. Taps on text with no
 * span fall through to the standard Touch handling.
 */
package app.text.links

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.Touch
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import app.text.spans.ToggleClickableSpan

object LinkTouchHandler : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt()
            val y = event.y.toInt()

            // Maps the touch point into layout coordinates: x 50 with left padding 10 and scrollX
            // 5 gives 45.
            val xo = x - widget.totalPaddingLeft
            val yo = y - widget.totalPaddingTop

            val xp = xo + widget.scrollX
            val yp = yo + widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(yp)
            val off = layout.getOffsetForHorizontal(line, xp.toFloat())

            // A zero-length range returns every clickable span covering that single offset.
            val spans = buffer.getSpans(off, off, ClickableSpan::class.java)

            if (spans.isNotEmpty()) {
                // First URL span under the touch point, if any
                var span: ClickableSpan? = null

                for (candidate in spans) {
                    if (candidate is URLSpan) {
                        span = candidate
                        break
                    }
                }

                // The first returned span decides the click and the start check, even when a URL
                // span was found further on.
                val firstSpan = spans[0]
                val spanStart = buffer.getSpanStart(firstSpan)

                // A down event on a span is consumed without clicking, so the click fires only on
                // release; a start of -1 means the span is not in the buffer.
                if (action != MotionEvent.ACTION_UP || spanStart == -1) {
                    return true
                }

                try {
                    // An enabled toggle span hands the click to the URL span
                    if (firstSpan is ToggleClickableSpan && firstSpan.enabledFlag.get() && span != null) {
                        span.onClick(widget)
                        return true
                    }
                    firstSpan.onClick(widget)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return true
            } else {
                // No span under the touch clears any link selection before normal handling.
                Selection.removeSelection(buffer)
            }
        }

        // Move and cancel events, and taps on text without spans, reach Touch, which handles
        // scrolling.
        return Touch.onTouchEvent(widget, buffer, event)
    }
}
