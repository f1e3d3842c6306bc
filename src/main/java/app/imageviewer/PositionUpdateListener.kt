/*
 * Slides the owner's imageBounds toward a target position on each frame and then redraws the view
 * and refreshes the owner's matrix.
 */
package app.imageviewer

import android.animation.ValueAnimator
import android.widget.ImageView

/** Interpolates the imageBounds position between two points. */
class PositionUpdateListener(
    val owner: ImageZoomController,
    val startX: Float,
    val endX: Float,
    val startY: Float,
    val endY: Float,
    val imageView: ImageView,
) : ValueAnimator.AnimatorUpdateListener {
    
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The animator must produce Float values, or this cast throws.
        val progress = animator.animatedValue as Float
        val x = ImageZoomController.lerp(progress, startX, endX)
        val y = ImageZoomController.lerp(progress, startY, endY)
        // offsetTo keeps the rect's size, so bounds (10,20,110,220) moved to (50,60) become
        // (50,60,150,260).
        owner.imageBounds.offsetTo(x, y)
        imageView.postInvalidateOnAnimation()
        owner.updateMatrix()
    }
}
