/*
 * Image view that clips its drawing to a rounded rectangle with one corner radius, read from the
 * android radius attribute. The radius setter and onSizeChanged both rebuild the shared clip path
 * from the radii and the padded bounds. onDraw clips the canvas to that path around the normal
 * image drawing.
 */
package ru.zenvavo.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import ru.zenvavo.R

class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {
    /** The corner radius of this RoundedImageView. */
    var radius: Float = 0f
        set(radius) {
            field = radius
            // addRoundRect takes an x and a y radius for each corner, eight values in all, so all
            // four corners match.
            radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            clipPath.reset()
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
        }

    private var radii = floatArrayOf()
    private val clipPath = Path()
    private val bounds = RectF()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, 0, 0).run {
            // Runs the setter while bounds are still empty; onSizeChanged rebuilds the path once
            // the size is known.
            radius = getDimension(R.styleable.RoundedImageView_android_radius, 0f)
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val left: Float = paddingStart.toFloat()
        val top: Float = paddingTop.toFloat()
        val right: Float = (w - (paddingEnd + paddingStart)).toFloat()
        val bottom: Float = (h - (paddingBottom + paddingTop)).toFloat()
        // Only a change in the whole-pixel right or bottom edge rebuilds the path.
        if(bounds.right.toInt() != right.toInt() || bounds.bottom.toInt() != bottom.toInt()) {
            bounds.set(left, top, right, bottom)
            clipPath.reset()
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
        }
    }
}
