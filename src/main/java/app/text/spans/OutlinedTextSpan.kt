/*
 * Replaces its text with the same characters drawn twice: first a black stroke outline of
 * outlineWidth, then a fill in the paint's own colour on top.
 */
package app.text.spans

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.style.ReplacementSpan

class OutlinedTextSpan(val outlineWidth: Float) : ReplacementSpan() {

    val outlineColor = Color.BLACK

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fmi: Paint.FontMetricsInt?
    ): Int {

        // Copies the paint's top, bottom, descent and leading into the line metrics, so the span
        // follows the paint's line height.
        if (fmi != null && paint.fontMetricsInt != null) {
            fmi.bottom = paint.fontMetricsInt.bottom
            fmi.top = paint.fontMetricsInt.top
            fmi.descent = paint.fontMetricsInt.descent
            fmi.leading = paint.fontMetricsInt.leading
        }
        val substring = text.toString().substring(start until end)
        // The width is the measured substring truncated to whole pixels, so 52.7 becomes 52.
        return paint.measureText(substring).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {

        val originalColor = paint.color

        // Dessiner contour
        paint.color = outlineColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = outlineWidth
        canvas.drawText(text, start, end, x, y.toFloat(), paint)

        paint.color = originalColor
        // The fill is drawn last and covers the inner half of the stroke, so the outline shows
        // only outside the glyph edges. The paint is left in FILL style but keeps the outline
        // stroke width.
        paint.style = Paint.Style.FILL
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }
}
