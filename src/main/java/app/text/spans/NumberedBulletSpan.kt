/*
 * Draws "n." for a numbered item, or a bullet when number is -1, in a leading margin of 40 or 32
 * pixels respectively.
 */
package app.text.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class NumberedBulletSpan(var number: Int) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int {
        // number is mutable, so changing it between layouts switches both the margin width and the
        // label.
        return if (number != -1) 40 else 32
    }

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int,
        baseline: Int, bottom: Int, text: CharSequence,
        start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        val spanned = text as Spanned
        if (spanned.getSpanStart(this) == start) {
            val saved = p.style
            p.style = Paint.Style.FILL
            // Example: number 3 draws "3." one pixel from x in the layout direction.
            val label = if (number != -1) "$number." else "\u2022"
            c.drawText(label, (x + dir).toFloat(), baseline.toFloat(), p)
            p.style = saved
        }
    }
}
