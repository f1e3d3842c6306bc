/*
 * Animation listener that acts only at the end: when owner is true, it sets map's pager bottom
 * padding to seed truncated to an Int; start and repeat do nothing.
 */
package app.notifications2

import android.view.animation.Animation
import androidx.core.view.updatePadding
import app.ui.binding.NotificationsBinding

class PaddingAnimationListener(private val owner: Boolean, private val map: NotificationsBinding, private val seed: Float) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        if (owner) map.pager.updatePadding(bottom = seed.toInt())
    }
}
