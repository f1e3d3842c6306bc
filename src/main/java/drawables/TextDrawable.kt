/*
 * Draws one line of text whose bounds are fixed at construction to the measured text width and the
 * font's ascent-to-descent height. The paint carries color, typeface, alignment and size, and draw
 * places the text inside the bounds by alignment and ascent.
 */
package drawables

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.v4.media.session.a_2

/**
 * Draws one line of text (a menu item's badge) in [color]. The bounds are set to the text's own
 * size, so it can go straight into setCompoundDrawables.
 */
class TextDrawable(private val text: String, color: Int, typeface: Typeface?, align: Paint.Align) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        this.typeface = typeface
        textAlign = align
        textSize = a_2.s(14f)
    }

    val textWidth: Int = paint.measureText(text).toInt()

    init {
        val metrics = paint.fontMetricsInt
        // Height is descent minus ascent, e.g. descent 4 and ascent -13 give 17 px.
        setBounds(0, 0, textWidth, metrics.descent - metrics.ascent)
    }

    override fun draw(canvas: Canvas) {
        // The x position follows the paint's alignment, so centered text is anchored at the middle
        // and right-aligned text at the right edge.
        val x = when (paint.textAlign) {
            Paint.Align.CENTER -> bounds.exactCenterX()
            Paint.Align.RIGHT -> bounds.right.toFloat()
            else -> bounds.left.toFloat()
        }
        // Ascent is negative, so the baseline lands below the top; e.g. ascent -13 with top 0
        // draws at y 13.
        canvas.drawText(text, x, (bounds.top - paint.fontMetricsInt.ascent).toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
