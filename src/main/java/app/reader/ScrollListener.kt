package app.reader

import androidx.recyclerview.widget.RecyclerView
import app.adapters.SelectableItem
import app.recycler.RecyclerUtils

/**
 * The type of target depends on kind: 0 MediaFragment, 1 WebtoonFragment, 2 ReaderBinding, 3 A_2,
 * 4 SelectableItemHolder, 5 DragController, anything else ZoomController. Any other pairing throws
 * ClassCastException.
 */
class ScrollListener(
    val kind: Int,
    val target: Any,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int,
    ) {
        when (kind) {
            0 -> {
                val fragment = target as MediaFragment
                val items = fragment.adapter.items
                val list = fragment.binding.recyclerView
                // getOrNull returns null for any position outside the items, so an empty list
                // skips the update.
                val item = items.getOrNull(RecyclerUtils.findFirstVisiblePosition(list))

                if (item != null && item is SelectableItem) {
                    // A title that is not a number counts as changed. The controls are redrawn
                    // only when the page really changes, not on every scroll event.
                    val shownPage = fragment.binding.txtBottomPage.text.toString().toIntOrNull()

                    val page = item.page

                    if (shownPage == null || page != shownPage) {
                        fragment.viewModel.currentPage = page
                        fragment.updateControls()
                    }
                }
            }
            // 1 to else (the reader's and the lists' other scroll roles): in ScrollListenerPending.kt
        }
    }
}
