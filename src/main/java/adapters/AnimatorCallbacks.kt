package adapters

import android.animation.Animator
import ru.zenvavo.ui.preview.image.ImageViewerActivity
import app.reader.zoom.ZoomHelper

/**
 * The app's animator listeners, merged under one name: [kind] says what [target] is. Kind 6: the
 * zoom animator of a ZoomHelper; while it runs the helper counts as scaling (no panning), and at
 * its end the helper's scale is the target scale (previousScale). Kind 1: the image viewer's fade
 * out (ImageViewerActivity.animateVisibility), at whose end the viewer closes.
 */
class AnimatorCallbacks(private val kind: Int, private val target: Any) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            6 -> (target as ZoomHelper).scaling = true
            1 -> Unit
            else -> throw IllegalStateException("kind $kind")
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            6 -> {
                val helper = target as ZoomHelper
                helper.scaling = false
                helper.scale = helper.previousScale
            }
            1 -> (target as ImageViewerActivity).finish()
            else -> throw IllegalStateException("kind $kind")
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            6 -> (target as ZoomHelper).scaling = false
            1 -> Unit
            else -> throw IllegalStateException("kind $kind")
        }
    }

    override fun onAnimationRepeat(animation: Animator) = Unit
}
