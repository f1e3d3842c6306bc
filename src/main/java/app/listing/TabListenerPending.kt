package app.listing

import android.view.View
import app.ui.binding.FragmentBinding
import app.ui.binding.PagerBinding

// Moved out of TabListener.kt: kinds 0 (UserListFragment, out; FragmentBinding exists nowhere)
// and the else branch (PagerTabsFragment exists nowhere), word for word.
// Each goes back into TabListener.onTabSelected when its screen comes in; this file stays out of the build.
internal fun TabListener.onTabSelectedPending(target: Any, binding: Any) {
        when(kind) {
            0 -> {
                val target_0 = target as UserListFragment
                val viewModel_ = target_0.viewModel
                val binding_ = binding as FragmentBinding
                // The tab is stored first because the visibility checks below read it.
                viewModel_.tab = binding_.tabLayout.selectedTabPosition
                target_0.setSearchMode(false)
                target_0.buttonSort.clearAnimation()
                // The sort and search buttons show only on tab 0.
                val sortsAllowed = (if(viewModel_.tab == 0) 1 else 0) != 0
                target_0.buttonSort.visibility = if(sortsAllowed) View.VISIBLE else View.GONE
                binding_.buttonSearch.visibility = if(viewModel_.tab != 0) View.GONE else View.VISIBLE
                // The pending load is cancelled so it does not run alongside the refresh.
                viewModel_.loadJob?.cancel(null)
                target_0.refreshList()
            }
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
