/*
 * On each frame, passes the animated value and both scale ends to scaleAroundPoint and then
 * redraws the view.
 */
package app.imageviewer

import android.animation.ValueAnimator
import android.widget.ImageView

/** Applies the animated scale around a fixed point on each frame. */
class ScaleOnlyUpdateListener(
    val owner: ImageZoomController,
    val startScale: Float,
    val endScale: Float,
    val imageView: ImageView,
) : ValueAnimator.AnimatorUpdateListener {
    
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // This cast needs a float animator.
        val progress = animator.animatedValue as Float
        owner.scaleAroundPoint(progress, startScale, endScale)
        imageView.postInvalidateOnAnimation()
        owner.updateMatrix()
    }
}
