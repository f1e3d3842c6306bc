/*
 * Draws a horizontal bar split into coloured segments, one for each stats item, each as wide as
 * its position's share of the total. Assigning stats triggers a redraw, and with no stats the
 * whole view is filled with one theme colour.
 */
package ru.zenvavo.ui.profile

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import app.adapter.TitledItem
import app.helpers.ThemeColors

class UserStatsPercentView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    var stats: List<TitledItem>? = null
        set(value) {
            field = value
            invalidate()
        }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.style = Paint.Style.FILL
        // FrameLayout skips onDraw by default, so without this the bar would never be painted.
        setWillNotDraw(false)
    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val current = stats
        if (current.isNullOrEmpty()) {
            // No stats: fill the whole view with a theme attribute colour
            paint.color = ThemeColors.resolveColor(context, 2130968861)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            return
        }
        val total = stats?.sumOf { it.position } ?: 0
        var x = 0f
        stats?.forEach {
            // With positions 1 and 3 on a 400 px view, the total is 4 and the segments span 0–100
            // and 100–400; each segment starts where the previous one ended.
            val valueX = x + measuredWidth * (it.position / total.toFloat())
            paint.color = it.level
            canvas.drawRect(x, 0f, valueX, height.toFloat(), paint)
            x = valueX
        }
    }
}
