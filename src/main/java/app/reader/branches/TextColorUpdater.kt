/*
 * Copies each frame of a color animation onto a text view. Every mode does the same thing: the
 * animated value is cast to Int and set as the text color. The animator must therefore produce Int
 * colors, as the ArgbEvaluator animators in TouchColorListener do; any other value type would
 * throw ClassCastException.
 */
package app.reader.branches

import android.animation.ValueAnimator
import android.widget.TextView

class TextColorUpdater(val textView: TextView, val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                val target = textView
                val animatedValue = animator.animatedValue
                target.setTextColor(animatedValue as Int)
            }
            1 -> {
                val target = textView
                val animatedValue = animator.animatedValue
                target.setTextColor(animatedValue as Int)
            }
            2 -> {
                val target = textView
                val animatedValue = animator.animatedValue
                target.setTextColor(animatedValue as Int)
            }
            else -> {
                val target = textView
                val animatedValue = animator.animatedValue
                target.setTextColor(animatedValue as Int)
            }
        }
    }
}
