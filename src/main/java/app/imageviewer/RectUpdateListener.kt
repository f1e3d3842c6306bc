/*
 * Animates imageBounds between the top-left corners of two rects and redraws on every frame.
 */
package app.imageviewer

import android.animation.ValueAnimator
import android.graphics.RectF
import android.widget.ImageView

/** Moves imageBounds from the start rect's position to the end rect's position. */
class RectUpdateListener(
    val owner: ImageZoomController,
    val startRect: RectF,
    val endRect: RectF,
    val imageView: ImageView,
) : ValueAnimator.AnimatorUpdateListener {
    
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val progress = animator.animatedValue as Float
        // Only left and top are read, so the end rect's size has no effect and imageBounds keeps
        // its current width and height.
        val x = ImageZoomController.lerp(progress, startRect.left, endRect.left)
        val y = ImageZoomController.lerp(progress, startRect.top, endRect.top)
        owner.imageBounds.offsetTo(x, y)
        imageView.postInvalidateOnAnimation()
        // updateMatrix runs after offsetTo, so it sees this frame's position.
        owner.updateMatrix()
    }
}
