package app.folders

import androidx.core.view.isVisible
import app.requests.RequestsFragment
import app.ui.binding.RequestsBinding
import app.ui.pager.PageAdapter
import app.ui.tabs.TabItem
import ru.zenvavo.ui.base.RecyclerViewOwner

// The friend requests screen's tab listener, as it stood in TabSelectionListener.kt: it waits for
// RequestsFragment and RequestsBinding (in no file), app.ui.pager.PageAdapter and app.ui.tabs.TabItem,
// and the TabFragmentListener it implements (in no file); this file stays out.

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
