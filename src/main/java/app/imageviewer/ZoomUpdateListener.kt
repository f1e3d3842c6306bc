/*
 * Animates scale and position together on every frame and keeps the image inside its allowed
 * bounds while it moves.
 */
package app.imageviewer

import android.animation.ValueAnimator
import android.widget.ImageView

/** Interpolates scale and position on each frame of a zoom animation, then snaps to bounds. */
class ZoomUpdateListener(
    val owner: ImageZoomController,
    val startScale: Float,
    val endScale: Float,
    val startX: Float,
    val endX: Float,
    val startY: Float,
    val endY: Float,
    val imageView: ImageView,
) : ValueAnimator.AnimatorUpdateListener {
    
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val progress = animator.animatedValue as Float
        owner.scale = ImageZoomController.lerp(progress, startScale, endScale)
        val x = ImageZoomController.lerp(progress, startX, endX)
        val y = ImageZoomController.lerp(progress, startY, endY)
        // Bounds are recomputed for the new scale before offsetTo runs, so the interpolated corner
        // is set last and the snap then corrects it against the new size.
        owner.computeBounds()
        owner.imageBounds.offsetTo(x, y)
        owner.snapToBounds(animate = false)
        imageView.postInvalidateOnAnimation()
        owner.updateMatrix()
    }
}
