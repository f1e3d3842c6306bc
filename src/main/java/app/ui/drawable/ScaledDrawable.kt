/*
 * Wraps a drawable and draws it scaled by one factor on both axes, reporting its intrinsic size
 * scaled the same way. Opacity, alpha and color filter pass straight through, while start, stop
 * and isRunning reach the wrapped drawable only when it is Animatable.
 */
package app.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import util.MathHelper

class ScaledDrawable(
    @JvmField val drawable: Drawable,
    scale: Float
) : Drawable(), Animatable {

    @JvmField
    val scaleX: Float = scale

    @JvmField
    val scaleY: Float = scale

    override fun draw(canvas: Canvas) {
        // Saving first and restoring in finally keeps the scale out of later drawing on this
        // canvas, even if the inner draw throws.
        val saveCount = canvas.save()
        try {
            canvas.scale(scaleX, scaleY)
            drawable.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    override fun getIntrinsicHeight(): Int {
        // A height of -1 means no intrinsic size and passes through unscaled; otherwise the height
        // is scaled and rounded, so 24 at scale 1.5 gives 36.
        return if (drawable.intrinsicHeight == -1) {
            -1
        } else {
            MathHelper.roundFloatToInt(drawable.intrinsicHeight * scaleY)
        }
    }

    override fun getIntrinsicWidth(): Int {
        return if (drawable.intrinsicWidth == -1) {
            -1
        } else {
            MathHelper.roundFloatToInt(drawable.intrinsicWidth * scaleX)
        }
    }

    override fun getOpacity(): Int {
        return drawable.opacity
    }

    override fun isRunning(): Boolean {
        return drawable is Animatable && (drawable as Animatable).isRunning
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.setColorFilter(colorFilter)
    }

    override fun start() {
        if (drawable is Animatable) {
            (drawable as Animatable).start()
        }
    }

    override fun stop() {
        if (drawable is Animatable) {
            (drawable as Animatable).stop()
        }
    }
}
