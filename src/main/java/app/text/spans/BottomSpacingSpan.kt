/*
 * Adds extraDescent pixels below every line whose end offset reaches startLine.
 */
package app.text.spans

import android.graphics.Paint
import android.text.style.LineHeightSpan

class BottomSpacingSpan(
    val extraDescent: Int,
    val startLine: Int,
) : LineHeightSpan {

    var savedDescent = 0

    override fun chooseHeight(
        text: CharSequence, start: Int, end: Int,
        spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt
    ) {
        // A line ending before startLine gets the recorded descent back; a recorded value of 0
        // counts as nothing recorded.
        if (startLine > end) {
            if (savedDescent != 0) {
                fm.descent = savedDescent
            }
            return
        }
        // Records the unmodified descent once, before the first addition.
        if (savedDescent == 0) {
            savedDescent = fm.descent
        }
        fm.descent += extraDescent
    }
}
