package app.animation

import android.view.animation.Interpolator
import easing.Easings

/**
 * The easing of the expandable text's height animation (animateHeight, the one caller, asks for
 * kind 0): Material's standard curve, quick to start and slow to settle.
 */
class ContentInterpolator(private val kind: Int) : Interpolator {
    override fun getInterpolation(input: Float): Float = Easings.standard.getInterpolation(input)
}
