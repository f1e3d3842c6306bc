/*
 * Reacts to tab selection on four screens, chosen by kind. Each branch reads the selected position
 * from that screen's binding, stores it or acts on it through the screen's view model, and then
 * reloads or re-queries content. The target and binding are held untyped and are cast again on
 * every selection.
 */
package app.listing

import android.view.View
import androidx.viewbinding.ViewBinding
import app.ui.MediaListFragment
import app.notifications2.NotificationsFragment2
import app.ui.binding.FragmentBinding
import app.ui.binding.NotificationsBinding
import app.ui.binding.SearchBinding
import app.ui.binding.TabBarBinding
import app.ui.search.SearchFragment
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener as TabSelectListener
import com.google.android.material.tabs.TabLayout.Tab as TabItem

/**
 * The kind picks the screen and binding: 0 UserListFragment/FragmentBinding, 1
 * SearchFragment/SearchBinding, 2 MediaListFragment/TabBarBinding, others
 * NotificationsFragment2/NotificationsBinding. A mismatch throws ClassCastException.
 */
class TabListener(private val target: Any, private val binding: ViewBinding, private val kind: Int) : TabSelectListener {

    override fun onTabSelected(tab: TabItem) {
        when(kind) {
            0 -> {
                val target_0 = target as UserListFragment
                val viewModel_ = target_0.viewModel
                val binding_ = binding as FragmentBinding
                // The tab must be stored first, because the visibility checks below read
                // viewModel_.tab.
                viewModel_.tab = binding_.tabLayout.selectedTabPosition
                // Leaves search mode and stops any running animation on the sort button before its
                // visibility changes.
                target_0.setSearchMode(false)
                target_0.buttonSort.clearAnimation()
                // The sort and search buttons show only on tab 0; selecting tab 2, for example,
                // hides both.
                val sortsAllowed = (if(viewModel_.tab == 0) 1 else 0) != 0
                target_0.buttonSort.visibility = if(sortsAllowed) View.VISIBLE else View.GONE
                binding_.buttonSearch.visibility = if(viewModel_.tab != 0) View.GONE else View.VISIBLE
                target_0.refreshList()
            }
            1 -> {
                val target_0 = target as SearchFragment
                val viewModel_ = target_0.viewModel
                // Reads the position from the target's own binding and uses that tab entry's hint
                // as the search view's query hint.
                val tabAtPosition = viewModel_.tabs[(target_0.binding as SearchBinding).tabLayout.selectedTabPosition]
                val binding_ = binding as SearchBinding
                binding_.searchView.queryHint = target_0.getString(tabAtPosition.hint)
                // Re-runs the current query text so the results match the newly selected tab.
                target_0.search(binding_.searchView.query.toString(), true)
            }
            2 -> {
                val position = (binding as TabBarBinding).tabs.selectedTabPosition
                val viewModel_ = (target as MediaListFragment).viewModel
                // Only a change of position resets paging: the pending load is cancelled, the page
                // returns to 1 and loading items are added again. Selecting the stored position
                // does nothing.
                if(viewModel_.bannerCount != position) {
                    viewModel_.loadMoreJob?.cancel(null)
                    viewModel_.bannerCount = position
                    viewModel_.page = 1
                    viewModel_.addLoadingItems(false)
                }
            }
            else -> {
                // This position comes from the pager's current item, not from the tab argument.
                val position = (binding as NotificationsBinding).pager.currentItem
                val target_0 = target as NotificationsFragment2
                target_0.viewModel.updatePageCount(position)
                // If no tab entry exists at the position or its refreshCount is null, the method
                // returns without updating the count buttons.
                target_0.updateCountButtons(target_0.viewModel.tabs.getOrNull(position)?.refreshCount ?: return)
                return
            }
        }
    }

    /**
     * Unselect and reselect events are ignored.
     */
    override fun onTabUnselected(tab: TabItem) {
    }

    override fun onTabReselected(tab: TabItem) {
    }

    private fun onTabStateChanged(tab: TabItem) { }

    private fun onTabScrolled(tab: TabItem) { }

    private fun onTabReset(tab: TabItem) { }

    private fun onTabHandled(tab: TabItem) { }
}
