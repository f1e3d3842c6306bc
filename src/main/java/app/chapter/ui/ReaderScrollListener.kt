/*
 * Links scrolling in the reader list to a ReaderController. Each scroll event checks whether the
 * visible row is a ReaderFooterItem and uses the answer to decide the controller's hide, refresh
 * and load-start calls. The endless-scroll callback asks the controller to select the bound
 * chapter when the first page ends in a ReaderLoadingItem. atBoundary is the only state kept
 * between scroll events.
 */
package app.chapter.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ReaderListBinding
import extensions.visiblePosition

class ReaderScrollListener(val adapter: com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter, val controller: control.ReaderController, val binding: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder, layoutManager: RecyclerView.LayoutManager) : app.recycler.EndlessScrollListener(layoutManager as LinearLayoutManager) {
    var atBoundary = false

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(view, dx, dy)
        val controller = this.controller
        // While loading, a position past the list gives null, which also fails the footer check,
        // so the content is hidden.
        if (controller.isLoading()) {
            val items = this.adapter.k.f
            val mAdapterPos = (this.binding.l as ReaderListBinding).recyclerView
            val lastVisible = (mAdapterPos.layoutManager as LinearLayoutManager).s1()
            val lastItem = items.getOrNull(lastVisible)
            if (lastItem !is readeritems.ReaderFooterItem) {
                controller.hideContent()
            }
        }
        val items = this.adapter.k.f
        val rv = (this.binding.l as ReaderListBinding).recyclerView
        val visiblePos = rv.visiblePosition()
        // With no row at the visible position, the method returns before atBoundary is updated, so
        // the next event sees the old value.
        val visibleItem = items.getOrNull(visiblePos) ?: return
        val isFooter = visibleItem is readeritems.ReaderFooterItem
        // Non-footer scrolls alternate: the first gives shouldLoad true and sets atBoundary, the
        // next gives false and clears it, then true again. A footer always gives false and resets
        // the flag.
        val shouldLoad = !isFooter && !this.atBoundary
        if (shouldLoad) {
            controller.setRefreshing(true)
            controller.onLoadStart()
        } else {
            if (dy > 0) controller.onLoadStart()
            controller.setRefreshing(!isFooter)
        }
        this.atBoundary = shouldLoad
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        // Only the first page with at least two rows qualifies; for totalItemsCount 5 the row at
        // index 4 must be a loading row.
        if (page != 1 || totalItemsCount <= 1) return
        val items = this.adapter.k.f
        val lastItem = items.getOrNull(totalItemsCount - 1)
        if (lastItem !is readeritems.ReaderLoadingItem) return
        val chapterItem = this.binding.g() as readeritems.ReaderChapterItem
        val chapterId = chapterItem.page.chapter
        val position = this.binding.getAbsoluteAdapterPosition()
        this.controller.onItemSelected(chapterId, position)
    }
}
