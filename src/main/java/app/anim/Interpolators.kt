package app.anim

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

/**
 * Shared interpolator instances for the app's animations.
 */
object Interpolators {
    /** The platform's default animator curve: accelerates, then decelerates. */
    @JvmField
    val DEFAULT: Interpolator = AccelerateDecelerateInterpolator()

    @JvmField
    val DECELERATE: Interpolator = DecelerateInterpolator()

    /** A strong deceleration: the framework's decelerate_quint curve (factor 2.5). */
    @JvmField
    val DECELERATE_QUINT: Interpolator = DecelerateInterpolator(2.5f)
}
