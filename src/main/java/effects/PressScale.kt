package effects

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Shrinks [view] to [scale] while it is pressed and brings it back on release. The touch is not
 * consumed, so clicks still reach the view.
 */
@SuppressLint("ClickableViewAccessibility")
fun pressScale(view: View, scale: Float) {
    view.setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.animate().scaleX(scale).scaleY(scale).setDuration(100L).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                v.animate().scaleX(1f).scaleY(1f).setDuration(100L).start()
        }
        false
    }
}
