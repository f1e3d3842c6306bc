/*
 * Keeps the search hint and the view model's selected tab and prefetch in step with the chosen
 * tab, and scrolls a reselected page back to the top. Tab 0 means all bookmarks with id 0, and tab
 * n maps to folders[n - 1].
 */
package app.folders

import app.ui.binding.AppBarBinding2
import com.google.android.material.tabs.TabLayout
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.ui.base.RecyclerViewOwner

class TabSelectionListener(
  private val binding: AppBarBinding2,
  private val folders: List<Folder>,
  private val fragment: BookmarksFragment2
) : TabLayout.OnTabSelectedListener {
  override fun onTabSelected(tab: TabLayout.Tab) {
    with(fragment) {
      // Position 0 gives index -1, and a position past the end of the list also gives null; for
      // example, position 3 reads folders[2].
      val folder = folders.getOrNull(binding.tabLayout.selectedTabPosition - 1)
      val statusForSearch =
          if (binding.tabLayout.selectedTabPosition == 0) "Все"
          else folder?.name
      binding.searchView.queryHint = getString(R.string.bookmarks_hint_status, statusForSearch)
      // если папка для вкладки не найдена, выбирается вкладка 1
      viewModel.selectedTab = if (binding.tabLayout.selectedTabPosition == 0) {
        0
      } else {
        folder?.id ?: 1
      }
      // The prefetch reads the id assigned just above.
      viewModel.prefetchTabs(tabId = viewModel.selectedTab)
    }
  }

  override fun onTabUnselected(tab: TabLayout.Tab?) {}

  override fun onTabReselected(tab: TabLayout.Tab?) {
    if (tab == null) return
    // Pages without a RecyclerView ignore reselection.
    if (fragment.pageAdapter.fragmentAt(tab.position) is RecyclerViewOwner) {
      (fragment.pageAdapter.fragmentAt(tab.position) as RecyclerViewOwner).recyclerView().smoothScrollToPosition(0)
    }
  }
}

// RequestsTabSelectionListener (the friend requests screen's) waits in TabSelectionListenerPending.kt
