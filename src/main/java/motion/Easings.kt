package motion

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing

/** Compose easings; the views' own (easing.Easings.standard) is the same curve as an Interpolator. */
object Easings {

    /** Material's standard easing: quick to start, slow to settle. */
    val Standard: Easing = FastOutSlowInEasing
}
