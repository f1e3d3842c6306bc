/*
 * Draws one filled rounded box behind all the lines of a span, pads that box above its first line
 * and below its last, indents the text and stretches its glyphs. The layout calls chooseHeight for
 * each line to grow the font metrics by verticalPadding, and drawBackground for each line, so a
 * multi-line span renders as one box whose outer corners alone are rounded. firstAscent is state
 * shared across chooseHeight calls.
 */
package app.text.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.text.style.LineBackgroundSpan
import android.text.style.LineHeightSpan
import android.text.style.MetricAffectingSpan

class RoundedBackgroundSpan2(
    color: Int,
) : MetricAffectingSpan(), LineBackgroundSpan, LineHeightSpan, LeadingMarginSpan {
    val paint: Paint
    val rect: RectF
    val cornerRadius: Float
    val verticalPadding: Int
    val leadingMargin: Int

    // Ascent of the first measured line, reused for the following lines of the span
    var firstAscent = 0
    init {
        paint = Paint().apply { this.color = color; isAntiAlias = true }
        rect = RectF()
        cornerRadius = android.support.v4.media.session.a_2.s(6.0f)

        verticalPadding = android.support.v4.media.session.a_2.u(8)

        leadingMargin = android.support.v4.media.session.a_2.u(16)
    }

    override fun updateMeasureState(textPaint: TextPaint) {

        // Glyphs are stretched horizontally by 10% only while the leading margin is positive.
        if (leadingMargin > 0) textPaint.textScaleX =  1.1f
    }

    override fun updateDrawState(paint: TextPaint) {
    }
    override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
        if (verticalPadding <= 0) return

        // Only the first call captures the ascent, before any padding is applied; later lines are
        // reset to it so the first line's padding doesn't carry over.
        if (firstAscent == 0) firstAscent = fm.ascent
        // Extra space above the first line and below the last line of the span
        val s = lineHeight == spanstartv && start == (text as Spanned).getSpanStart(this)
        if (s) {
        // A span that starts at the very top of the layout (spanstartv and lineHeight both 0) pads
        // top instead of ascent.
        if (lineHeight <= 0) {
            fm.top -= verticalPadding }
        else {
            fm.ascent -= verticalPadding }
        }
        else {
            if (firstAscent != 0) fm.ascent = (firstAscent) }
        val e = end >= (text as Spanned).getSpanEnd(this); if (e) { fm.descent += verticalPadding
            fm.bottom += verticalPadding }
    }
    override fun drawLeadingMargin(canvas: Canvas?, paint: Paint?, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence?, start: Int, end: Int, first: Boolean, layout: Layout?) {
    }
    override fun drawBackground(canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, lineNumber: Int) {
        val spanned = text as Spanned
        val isStartOfSpanned = start <= spanned.getSpanStart(this)
        // For a line starting at offset 0 the end test allows one character less: with a line
        // ending at 9 and a span ending at 10, 9 >= 9 counts it as the last line.
        val isEndOfSpanned = end >= spanned.getSpanEnd(this) - (if (start <= 0) 1 else 0)
        val bounds = rect
        bounds.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        val cornerRadius = cornerRadius
        // Only the first line gets rounded top corners and only the last line rounded bottom corners
        val topRadius = if (isStartOfSpanned) (cornerRadius) else 0f
        val bottomRadius = if (isEndOfSpanned) (cornerRadius) else 0f
        // Radii go in pairs for top-left, top-right, bottom-right and bottom-left, so the first
        // four values round the top and the last four the bottom.
        val radii = floatArrayOf(topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius)
        val path = Path().apply { addRoundRect(bounds, radii, Path.Direction.CW) }
        canvas.drawPath(path, this.paint)
    }
    /**
     * A negative margin is reported as 0.
     */
    override fun getLeadingMargin(first: Boolean) =
        if ((leadingMargin) < 0) 0 else leadingMargin
}
