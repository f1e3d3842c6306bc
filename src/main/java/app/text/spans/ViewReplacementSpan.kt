/*
 * Reserves horizontal space equal to customView's measured width and draws a one-pixel horizontal
 * line across it at the line's vertical middle; the view itself is not drawn.
 */
package app.text.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import android.view.View

class ViewReplacementSpan(val customView: View) : ReplacementSpan() {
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
        // This changes the stroke width of the shared paint, and the change remains after the
        // call. midY uses integer division, so top 0 and bottom 41 give 20.
        paint.strokeWidth = 1f

        val midY = (top + (bottom - top) / 2).toFloat()
        canvas.drawLine(x, midY, x + customView.measuredWidth, midY, paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // measuredWidth is 0 until the view has been measured, so until then the span takes no
        // space.
        return customView.measuredWidth
    }
}
