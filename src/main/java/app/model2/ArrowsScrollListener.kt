/*
 * Fades two arrow views in or out as a RecyclerView scrolls sideways. Each arrow's visibility
 * follows whether the list can still move one way. It is registered as a scroll listener and keeps
 * no state beyond the two views.
 */
package app.model2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager

// Shows each arrow only while the list can still be scrolled in its direction
class ArrowsScrollListener(
    val arrowsEnabled: Boolean,
    val leftArrow: View,
    val rightArrow: View
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Vertical-only scroll events leave both arrows untouched.
        if (dx != 0) {
            val canScrollRight = recyclerView.canScrollHorizontally(1) && arrowsEnabled
            // A fade starts only when the wanted state differs from the current one.
            // beginDelayedTransition must run before visibility is set, or the change is not
            // animated.
            if (leftArrow.visibility == View.VISIBLE != canScrollRight) {
                val transition: Transition = Fade()
                transition.duration = 160L
                transition.addTarget(leftArrow)
                TransitionManager.beginDelayedTransition(recyclerView.rootView as ViewGroup, transition)
                leftArrow.visibility = if (canScrollRight) View.VISIBLE else View.GONE
            }
            val canScrollLeft = recyclerView.canScrollHorizontally(-1) && arrowsEnabled
            if (rightArrow.visibility == View.VISIBLE != canScrollLeft) {
                val transition: Transition = Fade()
                transition.duration = 160L
                transition.addTarget(rightArrow)
                TransitionManager.beginDelayedTransition(recyclerView.rootView as ViewGroup, transition)
                rightArrow.visibility = if (canScrollLeft) View.VISIBLE else View.GONE
            }
        }
    }
}
