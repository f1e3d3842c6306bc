/*
 * Builds a new ValueAnimator on every call, preset with the shared default interpolator and a 300
 * ms duration; the companion holds one shared factory instance.
 */
package app.imageviewer

import android.animation.ValueAnimator
import app.anim.Interpolators

class AnimatorFactory : Function0<ValueAnimator> {
    override fun invoke(): ValueAnimator = ValueAnimator().apply {
        setInterpolator(Interpolators.DEFAULT)
        setDuration(300L)
    }

    companion object {
        val animatorFactory: AnimatorFactory = AnimatorFactory()
    }
}
