/*
 * Gives a row press feedback. On touch down, the title's color animates toward pressedColor over
 * 155 ms, and the view is passed to a_2.U with 1.0 and then pressedScale. On up or cancel, both
 * run back toward normalColor in reverse. Each animation starts from the text's current color, so
 * releasing mid-press continues from that color instead of jumping.
 */
package app.reader.branches

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class TouchColorListener(
    val textView: TextView,
    val pressedColor: Int,
    val view: View,
    val normalColor: Int
) : View.OnTouchListener {
    val pressedScale = 0.99f

    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        val text = textView
        val target = view
        when (ev.action) {
            0 -> {
                val animator = ValueAnimator.ofObject(ArgbEvaluator(), text.currentTextColor, pressedColor)
                animator.setDuration(155L)
                animator.addUpdateListener(TextColorUpdater(text, 0))
                animator.start()
                android.support.v4.media.session.a_2.U(target, 1.0F, pressedScale)
            }
            1, 3 -> {
                val animator = ValueAnimator.ofObject(ArgbEvaluator(), text.currentTextColor, normalColor)
                animator.setDuration(155L)
                animator.addUpdateListener(TextColorUpdater(text, 1))
                animator.start()
                android.support.v4.media.session.a_2.U(target, pressedScale, 1.0F)
            }
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false
    }
}
