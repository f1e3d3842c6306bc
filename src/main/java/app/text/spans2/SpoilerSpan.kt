/*
 * Replaces spanned text with a tappable placeholder: a rounded background, a dimmed "[" and the
 * underlined spoilerText. getSize stores the measured width that both draw and handleTap rely on.
 * When a tap lands inside the text area, handleTap walks the ContextWrapper chain to the hosting
 * AppCompatActivity. It then hands the activity, dialogTitle and spoilerText to a call whose
 * callback reassigns the TextView text.
 */
package app.text.spans2

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.media.session.a_2
import android.text.style.ReplacementSpan
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.toSpanned
import com.bumptech.glide.d_2

class SpoilerSpan(
    private val dialogTitle: String,
    @ColorInt var textColor: Int,
    @ColorInt var backgroundColor: Int
) : ReplacementSpan() {
    /**
     * Changing this after layout leaves the stored width stale until getSize runs again.
     */
    var spoilerText = "спойлер"
    private val padding = a_2.u(8)
    private val offset = padding * 0.25f
    private var width = 0
    /**
     * Only the top-left and bottom-left corners are rounded.
     */
    private val cornerRadii: FloatArray = a_2.s(3f).let {
        floatArrayOf(it, it, 0f, 0f, 0f, 0f, it, it)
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
        paint.color = backgroundColor
        Path().let { path ->
            val width = this.width.toFloat()
            path.addRoundRect(x, top.toFloat(), x + width, bottom.toFloat(), cornerRadii, Path.Direction.CW)
            canvas.drawPath(path, paint)
        }
        paint.color = d_2.J(0.4f, textColor)
        canvas.drawText("[", x + offset, y.toFloat(), paint)
        paint.color = textColor
        paint.isUnderlineText = true
        canvas.drawText(spoilerText, x + padding + offset, y.toFloat(), paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        val textWidth = paint.measureText("[$spoilerText") + 0.5f
        // For example, with a padding of 16 and a measured "[spoiler" text of 60, width is (60.5 +
        // 24.8).toInt() = 85.
        width = (textWidth + padding * 1.55f).toInt()
        return width
    }

    /**
     * The offset parameter is the caller's horizontal position of the span and shadows the field
     * of the same name. The method returns true when the tap is consumed.
     */
    fun handleTap(widget: TextView, x: Int, offset: Float): Boolean {
        // With offset 0, padding 16 and width 85, only taps with x strictly between 16 and 60.2
        // count, which leaves out the leading padding and the trailing 1.55 paddings.
        if (x > offset + padding && x < offset + width - padding * 1.55f) {
            widget.clearFocus()
            // Unwraps the context until the hosting activity is found
            var context: Context? = widget.context
            var activity: AppCompatActivity? = null
            // The loop stops at the first context that is not a wrapper, leaving activity null if
            // no AppCompatActivity was met.
            while (context is ContextWrapper) {
                if (context is AppCompatActivity) {
                    activity = context
                    break
                }
                context = context.baseContext
            }
            if (activity != null) {
                // Reassigning the text makes the TextView take it again, which redraws its spans.
                d_2.d0(activity, dialogTitle, spoilerText, 32) {
                    widget.text = widget.text.toSpanned()
                }
            }
            // The tap counts as handled even when no activity was found.
            return true
        }
        return false
    }
}
