/*
 * Sets the bound text view's height to each animation frame's value; the animator must produce Int
 * values, or the cast throws.
 */
package app.model2

import android.animation.ValueAnimator
import app.ui.binding.ExpandableTextBinding

class HeightAnimatorListener(
    private val binding: ExpandableTextBinding,
    private val mode: Int
): ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Update height of TextView while animating
        when (mode) {
            // Every mode makes the same assignment.
            0 -> binding.textView.height = animation.animatedValue as Int
            else -> binding.textView.height = animation.animatedValue as Int
        }
    }

}
