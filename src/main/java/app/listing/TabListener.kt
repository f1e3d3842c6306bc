package app.listing

import android.view.View
import androidx.viewbinding.ViewBinding
import app.ui.MediaListFragment
import app.ui.binding.FragmentBinding
import app.ui.binding.PagerBinding
import app.ui.binding.SearchBinding
import app.ui.binding.TabBarBinding
import app.ui.search.SearchFragment
import app.ui.tabs.TabItem
import app.ui.tabs.TabSelectListener

/**
 * The kind picks the screen and binding: 0 UserListFragment/FragmentBinding, 1
 * SearchFragment/SearchBinding, 2 MediaListFragment/TabBarBinding, others
 * PagerTabsFragment/PagerBinding. A mismatch throws ClassCastException.
 */
class TabListener(private val target: Any, private val binding: ViewBinding, private val kind: Int) : TabSelectListener {

    override fun onTabSelected(tab: TabItem) {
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
            1 -> {
                val target_0 = target as SearchFragment
                val viewModel_ = target_0.viewModel
                // The selected position must be a valid index into the view model's tabs.
                val tabAtPosition = viewModel_.tabs[(target_0.binding!! as SearchBinding).tabs.selectedTabPosition]
                val binding_ = binding as SearchBinding
                binding_.searchView.queryHint = target_0.getString(tabAtPosition.hintRes)
                target_0.search(binding_.searchView.query.toString(), true)
            }
            2 -> {
                val position = (binding as TabBarBinding).tabs.selectedTabPosition
                val viewModel_ = (target as MediaListFragment).viewModel
                // Reselecting the current tab does nothing; a change cancels load-more and
                // restarts paging at page 1.
                if(viewModel_.tabIndex != position) {
                    viewModel_.loadMoreJob?.cancel(null)
                    viewModel_.tabIndex = position
                    viewModel_.page = 1
                    viewModel_.addLoadingItems(false)
                }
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

    override fun onTabUnselected(tab: TabItem) {
    }

    private fun onTabStateChanged(tab: TabItem) { }

    private fun onTabScrolled(tab: TabItem) { }

    private fun onTabReset(tab: TabItem) { }

    private fun onTabHandled(tab: TabItem) { }
}
