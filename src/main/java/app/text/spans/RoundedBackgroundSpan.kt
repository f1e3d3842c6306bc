/*
 * Four span roles work together so the spanned lines form one padded, indented block. chooseHeight
 * adds verticalPadding above the first line and below the last one. getLeadingMargin shifts the
 * text by 1.4 times indent. drawBackground paints each line's slice and rounds only the outer
 * corners. savedAscent carries state from one line to the next.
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

/**
 * A span that draws a rounded background rectangle behind the lines
 * it spans.
 */
class RoundedBackgroundSpan(
    backgroundColor: Int,
    val verticalPadding: Int,
    val indent: Int,
    val cornerRadius: Float,
) : MetricAffectingSpan(), LineBackgroundSpan, LineHeightSpan, LeadingMarginSpan {

    val backgroundPaint = Paint().apply {
        color = backgroundColor
        isAntiAlias = true
    }

    /**
     * The ascent seen on the first padded line, used to undo the extra top padding on later lines;
     * 0 means not yet recorded.
     */
    var savedAscent = 0
    val backgroundRect = RectF()

    override fun updateDrawState(tp: TextPaint) {}

    override fun updateMeasureState(p: TextPaint) {
        // When indent is positive, measurement stretches glyphs by 10% horizontally.
        if (indent > 0) {
            p.textScaleX = 1.1f
        }
    }

    override fun drawBackground(
        c: Canvas,
        p: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int,
    ) {
        // isFirst and isLast choose which corners are rounded. When the line starts at offset 0,
        // the end test allows one character less. Example: a span covering 0 to 10 and a line
        // ending at 9 counts as last.
        val isFirst = start <= (text as Spanned).getSpanStart(this)
        val isLast = end >= text.getSpanEnd(this) - if (start <= 0) 1 else 0

        // The rectangle is inset by a third of indent on each side, so indent 30 gives 10 pixels.
        backgroundRect.set(
            left + indent / 3f,
            top.toFloat(),
            right - indent / 3f,
            bottom.toFloat()
        )
        val topRadius = if (isFirst) cornerRadius else 0f
        val bottomRadius = if (isLast) cornerRadius else 0f
        // Radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left corners,
        // so middle lines stay square and join their neighbours.
        val radii = floatArrayOf(
            topRadius, topRadius,
            topRadius, topRadius,
            bottomRadius, bottomRadius,
            bottomRadius, bottomRadius
        )
        val path = Path()
        path.addRoundRect(backgroundRect, radii, Path.Direction.CW)
        c.drawPath(path, backgroundPaint)
    }

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt,
    ) {
        val pad = verticalPadding
        // Zero or negative padding leaves the metrics untouched.
        if (pad <= 0) return
        if (savedAscent == 0) {
            savedAscent = fm.ascent
        }
        val isFirstLine = lineHeight == spanstartv
        val isStartOfSpan = start == (text as android.text.Spanned).getSpanStart(this)
        // On the span's first line the padding goes above the text: onto top when the lineHeight
        // argument is not positive, otherwise onto ascent. Example: pad 8 turns ascent -20 into
        // -28.
        if (isFirstLine && isStartOfSpan) {
            if (lineHeight <= 0) {
                fm.top -= pad
            } else {
                fm.ascent -= pad
            }
        } else {
            // Later lines get the recorded ascent back, so the extra top padding is not carried
            // over.
            if (savedAscent != 0) {
                fm.ascent = savedAscent
            }
        }
        // The line that reaches the span end gets the padding below, on both descent and bottom.
        if (end >= (text as android.text.Spanned).getSpanEnd(this)) {
            fm.descent += pad
            fm.bottom += pad
        }
    }

    override fun getLeadingMargin(first: Boolean): Int {
        // Example: indent 30 gives 42, and a negative indent is clamped to 0.
        val margin = (indent * 1.4f).toInt()
        return if (margin < 0) 0 else margin
    }

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout,
    ) {
        // no-op: indent space only, no visible drawing
    }
}
