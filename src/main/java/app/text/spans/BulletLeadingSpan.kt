/*
 * Reserves a fixed 32-pixel leading margin and draws a bullet character in it on the line where
 * the span starts.
 */
package app.text.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class BulletLeadingSpan : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = 32

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int,
        baseline: Int, bottom: Int, text: CharSequence,
        start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        val spanned = text as Spanned
        // Only the span's first line gets a bullet, so wrapped lines keep a blank margin. The
        // paint is shared with the text, so its style is restored after drawing.
        if (spanned.getSpanStart(this) == start) {
            val saved = p.style
            p.style = Paint.Style.FILL
            val bullet = "\u2022"
            c.drawText(bullet, x + dir.toFloat(), baseline.toFloat(), p)
            p.style = saved
        }
    }
}
