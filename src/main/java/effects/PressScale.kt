package effects

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator

/**
 * Shrinks [view] to [scale] while it is pressed and brings it back on release. The touch is not
 * consumed, so clicks still reach the view. An [alpha] of 0..1 also fades the view while pressed
 * (a negative one leaves its alpha alone); [interpolator] eases both ways when given.
 */
@SuppressLint("ClickableViewAccessibility")
fun pressScale(view: View, scale: Float, alpha: Float = -1f, interpolator: Interpolator? = null) {
    view.setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.animate().scaleX(scale).scaleY(scale).apply {
                if (alpha >= 0f) alpha(alpha)
                if (interpolator != null) setInterpolator(interpolator)
            }.setDuration(100L).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).apply {
                if (alpha >= 0f) alpha(1f)
                if (interpolator != null) setInterpolator(interpolator)
            }.setDuration(100L).start()
        }
        false
    }
}
