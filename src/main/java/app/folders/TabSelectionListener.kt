package app.folders

import androidx.core.view.isVisible
import app.requests.RequestsFragment
import app.ui.binding.BookmarksBinding
import app.ui.binding.RequestsBinding
import app.ui.pager.PageAdapter
import app.ui.tabs.TabItem
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.ui.base.RecyclerViewOwner

class TabSelectionListener(
  private val binding: BookmarksBinding,
  private val folders: List<Folder>,
  private val fragment: BookmarksFragment
) : TabFragmentListener {
  override fun onTabSelected(tab: TabItem) {
    with(fragment) {
      // Tab 0 is the all-folders tab, so folders are offset by one: tab 2 maps to folders[1]. Tab
      // 0 or a position past the end gives null.
      val folder = folders.getOrNull(binding.tabLayout.selectedTabPosition - 1)
      // A missing folder passes null into the hint format.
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
      // Runs after selectedTab is set, so the prefetch sees the new tab.
      viewModel.prefetchTabs(selectedTab = viewModel.selectedTab)
    }
  }

  override fun onTabReselected(tab: TabItem?) {
    if (tab == null) return
    // Only pages that own a RecyclerView react to reselection; others are ignored.
    if (fragment.pageAdapter.fragmentAt(tab.position) is RecyclerViewOwner) {
      (fragment.pageAdapter.fragmentAt(tab.position) as RecyclerViewOwner).recyclerView().y0(0)
    }
  }
}

class RequestsTabSelectionListener(
  private val binding: RequestsBinding,
  private val fragment: RequestsFragment,
  private val pageAdapter: PageAdapter
) : TabFragmentListener {
  override fun onTabSelected(tab: TabItem) {
    val user = fragment.viewModel.auth.user
    // кнопки массовых действий доступны только владельцу
    if (user != null && fragment.viewModel.owner.id == user.id) {
      // Only page 1 shows the buttons. For non-owners the visibility is left unchanged.
      binding.buttonAcceptAll.isVisible = binding.viewPager.currentItem == 1
      binding.buttonRejectAll.isVisible = binding.viewPager.currentItem == 1
    }
  }

  override fun onTabReselected(tab: TabItem?) {
    if (tab == null) return
    // getOrNull makes an out-of-range position fail the type check, so nothing happens.
    if (pageAdapter.fragments.getOrNull(tab.position) is RecyclerViewOwner) {
      (pageAdapter.fragments.getOrNull(tab.position) as RecyclerViewOwner).recyclerView().y0(0)
    }
  }
}
