/*
 * Keeps the owner's isMoving and inAnimation flags in step with an animator's lifecycle and runs a
 * closing step that depends on the type. Type 0 tracks movement and settles the image without a
 * second animation. Any other type tracks the exit animation, closes the viewer activity and
 * releases the owner.
 */
package app.imageviewer

import android.animation.Animator
import android.widget.ImageView
import ru.zenvavo.ui.preview.image.ImageViewerActivity

/**
 * Tracks animation state on the owner. Type 0 snaps to bounds when done;
 * other types finish the viewer activity and release the owner.
 */
class ImageAnimationListener private constructor(
    val type: Int,
    val owner: ImageZoomController,
) : Animator.AnimatorListener {

    /**
     * The one-argument form always builds a type 0 listener.
     */
    constructor(owner: ImageZoomController) : this(0, owner)

    constructor(owner: ImageZoomController, imageView: ImageView, type: Int) : this(type, owner)

    override fun onAnimationStart(animator: Animator) {
        when (type) {
            // Types other than 0 and 1 set no flag when they start but still clear inAnimation
            // when they end or are cancelled.
            0 -> owner.isMoving = true
            1 -> owner.inAnimation = true
        }
    }
    override fun onAnimationEnd(animator: Animator) {
        when (type) {
            0 -> {
                owner.isMoving = false
                // Passing animate = false keeps the snap from starting another animation once this
                // one ends.
                owner.snapToBounds(animate = false)
            }
            1 -> {
                owner.inAnimation = false
                // The activity is finished only when a callback is present, but release runs
                // either way.
                owner.callback?.let { cb ->
                    (cb.delegate as ImageViewerActivity).finish()
                }
                owner.release()
            }
            else -> {
                owner.inAnimation = false
                owner.callback?.let { cb ->
                    (cb.delegate as ImageViewerActivity).finish()
                }
                owner.release()
            }
        }
    }
    override fun onAnimationCancel(animator: Animator) {
        // Cancelling only clears the flag: type 0 does not snap, and the other types neither
        // finish the activity nor release the owner.
        when (type) {
            0 -> owner.isMoving = false
            1 -> owner.inAnimation = false
            else -> owner.inAnimation = false
        }
    }
    override fun onAnimationRepeat(animator: Animator) {}
}
