/*
 * Raises isScaling while a return-scale animation runs, and once it finishes at the fit scale,
 * settles the owner at that scale.
 */
package app.imageviewer

import android.animation.Animator
import android.widget.ImageView

class ReturnAnimatorListener(
    val owner: ImageZoomController,
    val target: Float,
    val imageView: ImageView,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        owner.isScaling = true
    }
    override fun onAnimationEnd(animator: Animator) {
        owner.isScaling = false
        val fitScale = owner.fitScale
        // The exact float comparison means a target of 2.0 against a fitScale of 1.0 only clears
        // the flag and leaves the animated state as it is.
        if (target == fitScale) {
            owner.scale = fitScale
            owner.computeBounds()
            // The scale is set first, then bounds are recomputed and snapped in place.
            owner.snapToBounds(animate = false)
            imageView.postInvalidate()
        }
    }
    override fun onAnimationCancel(animator: Animator) {
        owner.isScaling = false
    }
    override fun onAnimationRepeat(animator: Animator) {}
}
