package app.transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.imageviewer.ImageZoomController

/**
 * Ends an image viewer page's drag: kind 3 is the spring back to place after a drag that was too
 * short to dismiss (ImageZoomController.onTouch), after which pinch and pan work again.
 */
class AnimatorListener(val owner: ImageZoomController, val kind: Int, val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            3 -> owner.isDragging = false
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
