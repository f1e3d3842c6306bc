/*
 * Draws a bracket glyph over a rounded rectangle in place of the spanned text. getSize measures
 * the glyph plus padding and stores the width. draw then uses that stored width for the rectangle,
 * so getSize must run before draw.
 */
package app.text.spans2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.media.session.a_2
import android.text.style.ReplacementSpan
import androidx.annotation.ColorInt
import com.bumptech.glide.d_2

class BracketSpan(
    @ColorInt var backgroundColor: Int,
    @ColorInt var textColor: Int,
    private val leftBracket: Boolean
) : ReplacementSpan() {
    private val bracketText = if (leftBracket) "]" else "["
    private val padding = a_2.s(2.5f)
    private var width = 0
    /**
     * Radii come in pairs from top-left going clockwise, so with leftBracket set only the right
     * corners are rounded, and otherwise only the left corners.
     */
    private val cornerRadii: FloatArray = a_2.s(3f).let {
        if (leftBracket) {
            floatArrayOf(0f, 0f, it, it, it, it, 0f, 0f)
        } else {
            floatArrayOf(it, it, 0f, 0f, 0f, 0f, it, it)
        }
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        paint.color = textColor
        Path().let { path ->
            val width = this.width.toFloat()
            path.addRoundRect(x, top.toFloat(), x + width, bottom.toFloat(), cornerRadii, Path.Direction.CW)
            canvas.drawPath(path, paint)
        }
        paint.color = d_2.J(0.4f, backgroundColor)
        // Scaling the padding by 1.2 or 0.8 instead of 1 shifts the glyph toward the rounded side.
        canvas.drawText(
            bracketText, x + padding * if (leftBracket) 1.2f else 0.8f,
            y.toFloat(), paint
        )
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        val textWidth = paint.measureText(bracketText) + 0.5f
        // For example, a glyph 10 wide with padding 5 gives textWidth 10.5 and a width of (10.5 +
        // 10).toInt() = 20.
        width = (textWidth + padding * 2f).toInt()
        return width
    }
}
