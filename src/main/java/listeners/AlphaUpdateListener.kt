package listeners

import android.animation.ValueAnimator
import ru.zenvavo.ui.preview.image.ImageViewerActivity
import app.reader.zoom.ZoomHelper
import app.ui2.CheckableOverlayView

/**
 * The app's animator update listeners, merged under one name: [kind] says what [target] is and
 * what each frame does. Kind 5: the zoom animator of a ZoomHelper, whose values are "scale",
 * "translateX" and "translateY" (see ZoomGestureListener.onDoubleTap). Kind 12: the image viewer's
 * fade (ImageViewerActivity.animateVisibility), whose value is the viewer's alpha.
 */
class AlphaUpdateListener(private val kind: Int, private val target: Any) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            5 -> {
                val helper = target as ZoomHelper
                val scale = animation.getAnimatedValue("scale") as Float
                helper.scale = scale
                helper.zoomView.scaleX = scale
                helper.zoomView.scaleY = scale
                helper.zoomView.x = animation.getAnimatedValue("translateX") as Float
                helper.zoomView.y = animation.getAnimatedValue("translateY") as Float
            }
            // Kind 9: a CheckableOverlayView's highlight fading in or out (setSelectedAnimated).
            9 -> (target as CheckableOverlayView).setBackgroundColor(animation.animatedValue as Int)
            12 -> (target as ImageViewerActivity).requireBinding().root.alpha = animation.animatedValue as Float
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
