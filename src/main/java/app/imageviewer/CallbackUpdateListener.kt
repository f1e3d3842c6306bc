/*
 * Mirrors the owner's dismiss progress onto the screen on every animation frame, updating the
 * background alpha and then the callback's zoom hook for the held image view.
 */
package app.imageviewer

import android.animation.ValueAnimator
import android.widget.ImageView

/** Passes the owner's current progress to the owner and its callback on each frame. */
class CallbackUpdateListener(
    val owner: ImageZoomController,
    val imageView: ImageView,
    val type: Int,
) : ValueAnimator.AnimatorUpdateListener {
    
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // All three branches run the same steps, so type does not change behaviour here; the
        // animator's own value is not read at all.
        when (type) {
            0 -> {
                val z = owner.getDismissProgress()
                owner.setBackgroundAlpha(z)
                // With a null callback only the alpha is updated and the zoom hook is skipped.
                owner.callback?.applyZoom(imageView, z)
            }
            1 -> {
                val z = owner.getDismissProgress()
                owner.setBackgroundAlpha(z)
                owner.callback?.applyZoom(imageView, z)
            }
            else -> {
                val z = owner.getDismissProgress()
                owner.setBackgroundAlpha(z)
                owner.callback?.applyZoom(imageView, z)
            }
        }
    }
}
