/*
 * Raises isScaling while a scale animation runs, and when it ends at the fit scale, applies that
 * scale once more around the stored focus point.
 */
package app.imageviewer

import android.animation.Animator
import android.widget.ImageView

class ScaleAnimatorListener(
    val owner: ImageZoomController,
    val target: Float,
    val focusX: Float,
    val focusY: Float,
    val imageView: ImageView,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        owner.isScaling = true
    }
    override fun onAnimationEnd(animator: Animator) {
        owner.isScaling = false
        val fitScale = owner.fitScale
        // An animation that is cancelled or ends at any other scale skips this final step.
        if (target == fitScale) {
            owner.scaleAroundPoint(fitScale, focusX, focusY)
            imageView.postInvalidate()
        }
    }
    override fun onAnimationCancel(animator: Animator) {
        owner.isScaling = false
    }
    override fun onAnimationRepeat(animator: Animator) {}
}
