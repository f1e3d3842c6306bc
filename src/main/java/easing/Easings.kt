package easing

import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

object Easings {

    /** Material's standard easing: quick to start, slow to settle. */
    val standard: Interpolator = FastOutSlowInInterpolator()
}
