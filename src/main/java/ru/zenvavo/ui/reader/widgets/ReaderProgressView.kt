/*
 * Draws a rounded vertical progress bar. A track fills the whole view in trackColor, and a second
 * rounded bar in color is drawn from the top down to height times factor. The factor value lives
 * in a FloatValueHolder, which the spring animation also drives. Assigning factor directly and
 * each spring update frame both invalidate the view, so onDraw always reads the current value.
 * Changing either color also triggers a redraw.
 */
package ru.zenvavo.ui.reader.widgets

import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class ReaderProgressView(
    context: Context,
    attrs: AttributeSet,
) : View(context, attrs, 0) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = Rect()

    var trackColor = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }
    var color = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Half the width gives fully round ends on a vertical bar; for example, a width of 20 px gives
     * a radius of 10 px.
     */
    private val radius: Float
        get() = width / 2f

    /**
     * The factor property and the spring animation share this holder, so both read and write one
     * value.
     */
    private val factorHolder = FloatValueHolder()

    var factor: Float
        get() = factorHolder.value
        set(value) {
            factorHolder.value = value
            invalidate()
        }

    /**
     * Each animation step writes into factorHolder, and the update listener invalidates so the bar
     * is redrawn at the new value. minimumVisibleChange is measured in factor units, so 0.01 is
     * one percent of the full height.
     */
    private val springAnimation = SpringAnimation(factorHolder).apply {
        minimumVisibleChange = 0.01f
        spring = SpringForce().apply {
            stiffness = 500f
            dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
        }
        addUpdateListener { _, _, _ ->
            invalidate()
        }
    }

    init {
        // Keeps drawing enabled so the framework calls onDraw.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.color = trackColor
        canvas.drawRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            radius,
            radius,
            paint,
        )

        paint.color = color
        // The fill is drawn over the track from the top edge. For example, a factor of 0.5 on a
        // 200 px tall view fills from 0 to 100 px.
        canvas.drawRoundRect(
            0f,
            0f,
            width.toFloat(),
            (height * factor),
            radius,
            radius,
            paint,
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0, 0, w, (h * factor).toInt())
    }
}
