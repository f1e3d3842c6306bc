package app.listing

import android.view.View
import app.ui.binding.PagerBinding

// Moved out of TabListener.kt: the else branch (PagerTabsFragment exists nowhere), word for word.
// It goes back into TabListener.onTabSelected when its screen comes in; this file stays out of the build.
internal fun TabListener.onTabSelectedPending(target: Any, binding: Any) {
        when(kind) {
            else -> {
                val position = (binding as PagerBinding).viewPager.currentItem
                val target_0 = target as PagerTabsFragment
                target_0.viewModel.selectTab(position)
                // With no page at this position, the count buttons stay unchanged.
                target_0.updateCountButtons(target_0.viewModel.pages.getOrNull(position)?.refreshCount ?: return)
                return
            }
        }
}
