/*
 * Collects flow values and updates the notifications screen according to the index it was built
 * with. With index 0 the value is a count: above one, the bottom controls bar is shown, otherwise
 * hidden, and the pager's bottom padding follows so pages stay uncovered. The current tab's
 * refresh count is then passed to the count buttons. Any other index treats the value as a map of
 * string keys to integer lists and forwards it to the badge update.
 */
package app.notifications2

import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import app.anim.Interpolators
import app.ui.binding.NotificationsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import java.util.HashMap
import ru.zenvavo.R

class BottomBarCollector(scope: CoroutineScope, private val owner: NotificationsFragment2, private val index: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (index) {
            0 -> {
                // The value must be an Int here; a count of 1 hides the bar, 2 or more shows it.
                val showCancel = (value as Int) > 1
                val binding = owner.binding
                binding.apply {
                    // Space the bar takes at the bottom: its layout height plus its bottom margin,
                    // or plus 0 when the params carry no margins; for example height 48 and margin
                    // 8 give 56.
                    val bottomHeight = controlsLayout.layoutParams.height + ((controlsLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    // Animates only when visibility actually changes; a repeated emission with the
                    // bar already shown just reapplies the padding.
                    if (controlsLayout.isVisible != showCancel) {
                        controlsLayout.isVisible = showCancel
                        // Showing slides the bar to translation 0, hiding pushes it down by its
                        // full bottom height.
                        controlsLayout.animate().setDuration(220L)
                            .setInterpolator(Interpolators.DECELERATE_QUINT).translationY(if (showCancel) 0f else bottomHeight.toFloat())
                        AnimationUtils.loadAnimation(owner.requireContext(), if (showCancel) R.anim.fragment_slide_up else R.anim.fragment_slide_down)
                            .apply {
                                interpolator = Interpolators.DECELERATE_QUINT
                                // Padding is set only once the slide finishes, and only when
                                // showing.
                                setAnimationListener(PaddingAnimationListener(showCancel, binding, bottomHeight.toFloat()))
                        }.also(controlsLayout::startAnimation)
                    } else if (showCancel) {
                        pager.updatePadding(bottom = bottomHeight)
                    }
                    // When hiding, padding drops to 0 at once rather than after the animation.
                    if (!showCancel) pager.updatePadding(bottom = 0)
                    (owner.viewModel.tabs.getOrNull(pager.currentItem))?.let {
                        owner.updateCountButtons(it.refreshCount)
                    }
                }
            }
            else -> {
                // A null map is ignored and the badges keep their last values.
                @Suppress("UNCHECKED_CAST")
                val isReadMode = value as HashMap<String, List<Int>>?
                if (isReadMode != null) owner.updateBadges(isReadMode)
            }
        }
    }
}
