/*
 * Reserves room for a filled circle plus a gap, and draws the circle on the span's first line.
 * Example: radius 4 and gapWidth 8 give a 16-pixel margin.
 */
package app.text.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class CircleBulletSpan(val gapWidth: Int, val radius: Int) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = radius * 2 + gapWidth

    override fun drawLeadingMargin(
        c: Canvas?, p: Paint?, x: Int, dir: Int, top: Int,
        baseline: Int, bottom: Int, text: CharSequence?,
        start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        val spanned = text as Spanned
        if (spanned.getSpanStart(this) == start) {
            // A null paint skips drawing, and so does a null canvas through the safe call below.
            val paint = p ?: return
            val saved = paint.style
            paint.style = Paint.Style.FILL
            layout?.getLineForOffset(start)
            val cy = (top + bottom) / 2f
            // dir is +1 or -1, so the centre sits one radius from x toward the text and is
            // vertically centred in the line box.
            val cx = (x + dir * radius).toFloat()
            c?.drawCircle(cx, cy, radius.toFloat(), paint)
            paint.style = saved
        }
    }
}
