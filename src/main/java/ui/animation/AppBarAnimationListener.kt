/*
 * Drives views from a running ValueAnimator, where type picks the behaviour and fixes what target
 * and extra must be. Type 1 moves a ZoomHelper's zoom view to the translateX and translateY
 * values, or cancels the extra animator while scaling is under way. Any other type except 0 sets a
 * View's alpha to the animated float and stores that value in a FloatRef.
 */
package ui.animation

import android.animation.ValueAnimator
import android.view.View
import app.reader.zoom.ZoomHelper
import kotlin.jvm.internal.Ref

class AppBarAnimationListener(
    private val target: Any,
    private val type: Int,
    private val extra: Any
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (this.type) {
            // kind 0: in AppBarAnimationListenerPending.kt until h3 and util.AppBarUtils compile
            0 -> throw IllegalStateException("kind $type")
            1 -> {
                val zh = target as ZoomHelper
                if (zh.scaling) {
                    (extra as ValueAnimator).cancel()
                } else {
                    val translationX = animation.getAnimatedValue("translateX") as Float
                    val zoomView = zh.zoomView
                    zoomView.x = translationX
                    val translationY = animation.getAnimatedValue("translateY") as Float
                    zoomView.y = translationY
                }
            } else -> {
                val view = this.target as View
                // The value is written here so that code holding this same reference can read the
                // latest alpha.
                val currentPos = this.extra as Ref.FloatRef
                val animatedValue = animation.animatedValue
                view.setAlpha(animatedValue as Float)
                val newValue = animation.animatedValue
                currentPos.element = newValue as Float
            }
        }
    }
}
