/*
 * Shows reader pages as one vertical RecyclerView list. onViewInflated builds a multi-delegate
 * adapter and a linear layout manager, and adds a gap decoration that follows a preference while
 * the view lives. pageAdapter, itemDecoration and the binding are shared by the other members, so
 * the members that use pageAdapter!! must run between onViewInflated and onDestroyView.
 * updatePages submits new items and may jump to the saved page. syncReaderState and
 * getFirstVisiblePosition turn the current scroll position into view model calls. Touch and
 * scroll-to-top callbacks toggle the bars and restart page loads.
 */
package app.reader.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.launch
import app.adapter.MultiTypeDiffCallback
import pager.ReaderPagerAdapter as PageAdapter
import transition.TransitionBlock as ChapterDelegateInitializer
import app.reader.branches.ColumnBinding as PageDelegateAdapter
import app.reader.ui.SpacingDecoration as PageGapDecoration
import app.reader.ui.ItemBindingFactory as PageBindingInflater
import app.reader.ui.TypeMatcher as ItemTypeMatcher
import app.reader.ui.AdDelegate as PageDelegateInitializer
import app.reader.ui.ParentBindingFactory as PageParentInflater
import status.StatusBlock as StatusDelegateInitializer
import app.manga.data.MangaPage
import app.manga.reader.PageImageLoader
import ru.zenvavo.ui.reader.ReaderActivity as ReaderController
import app.listing2.MangaListView as ReaderPageListener
import app.listing2.TouchEventListener
import app.reader.ScrollListener
import app.chapter.ui.PageDelegateAdapter as LoadingPageDelegate
import app.reader.settings.ReaderSettingsFragment2
import app.ui.binding.ScalingListBinding
import app.ui.reader.ReaderViewHolder as BindingFragment
import app.ui.reader.ButtonRowBinder
import items.ChapterHeaderItem as ChapterInfoItem
import app.ui.reader.ChapterItem
import items.TransitionItemMatcher as EntryMatcher
import app.ui.reader.TypedIdKey as PageItem
import app.ui.reader.ParentInflater
import app.ui.reader.ProfileCallbacks
import app.util.getFirstVisibleItemPosition
import app.util.isFirstItemReversed
import ru.zenvavo.ui.reader.ReaderUIState
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout
import ui.base.ReaderNavigationListener

class WebtoonFragment : app.manga.reader.BindingFragment<ScalingListBinding>(), TouchEventListener, ReaderNavigationListener, ReaderPageListener {
    /**
     * Set in onViewInflated and nulled in onDestroyView; members that use pageAdapter!! throw
     * outside that window.
     */
    var pageAdapter: PageAdapter? = null

    /**
     * Kept so the gap collector can change the spacing in place instead of adding a second
     * decoration.
     */
    var itemDecoration: PageGapDecoration? = null
    var commentPending = false
    /**
     * While true, dispatchTouch keeps the first bar flag false whatever the scroll position is.
     */
    var isScrollBlocked = false

    override fun getRecyclerView(): RecyclerView = ReaderSettingsProvider<RecyclerView>(this, 2).invoke()

    override fun isLoading(): Boolean {
        return false
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val viewModel = mangaViewModel
        val controller = requireActivity() as ReaderController
        val appStatus = mangaViewModel.appManager.networkState
        val pageLoader = viewModel.pageLoader
        // Page, chapter and status delegates, then the delegate for pages that are still loading
        val adapter = PageAdapter(MultiTypeDiffCallback(12))
        val delegatesManager = adapter.delegatesManager
        // Page items are matched by ItemTypeMatcher(3, 0). The third delegate uses the same
        // matcher with 1 and the ALT inflaters, so the two kinds of items bind through different
        // layouts.
        delegatesManager.addDelegate(
            PageDelegateAdapter(
                PageBindingInflater.ITEM_FACTORY,
                ItemTypeMatcher(3, 0),
                PageDelegateInitializer(mangaViewModel.showPageNumbers, this, controller),
                PageParentInflater.PARENT_FACTORY
            )
        )
        delegatesManager.addDelegate(
            PageDelegateAdapter(
                ButtonRowBinder,
                EntryMatcher(3),
                ChapterDelegateInitializer(29, controller),
                ParentInflater
            )
        )
        delegatesManager.addDelegate(
            PageDelegateAdapter(
                PageBindingInflater.ALT_ITEM_FACTORY,
                ItemTypeMatcher(3, 1),
                StatusDelegateInitializer(controller, 25, appStatus),
                PageParentInflater.ALT_PARENT_FACTORY
            )
        )
        delegatesManager.addDelegate(LoadingPageDelegate(pageLoader, this, this, 1))
        pageAdapter = adapter
        with(binding.recyclerList) {
            layoutManager = object : LinearLayoutManager(requireActivity()) {
                override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
                    // Keeps one extra screen of pages laid out on each side
                    val extraSpace = height
                    extraLayoutSpace[0] = extraSpace
                    extraLayoutSpace[1] = extraSpace
                }
            }

            // Tells RecyclerView that adapter changes do not change its own size, so item updates
            // skip a full relayout of the list.
            setHasFixedSize(true)
            this.adapter = adapter
            // With no item animator, diffed changes swap items in place without change animations.
            itemAnimator = null
            addOnScrollListener(ScrollListener(1, this@WebtoonFragment))
            readerGestureListener = this@WebtoonFragment
            doubleTapZoom = ReaderSettingsProvider(this@WebtoonFragment, 1)

            // The stored gap goes through a_2.u before it is used, the same conversion the
            // collector below applies.
            val gap = android.support.v4.media.session.a_2.u(
                mangaViewModel.flowPreferences.preferenceStore.getInt("reader_gap_between_pages", 0).get()
            )
            val decoration = PageGapDecoration()
            decoration.spacing = gap
            itemDecoration = decoration
            addItemDecoration(decoration)

            // Applies later changes of the gap setting while the view is shown
            val gapPreference = mangaViewModel.flowPreferences.preferenceStore.getInt("reader_gap_between_pages", 0)
            val lifecycleOwner = viewLifecycleOwner
            // Seeded with the value already applied, so an emission equal to it is skipped and
            // does not invalidate decorations again.
            var lastGap = gapPreference.get()
            val gapFlow = gapPreference.asFlow()
            lifecycleOwner.lifecycleScope.launch {
                // Runs in the view lifecycle scope, so it is cancelled with the view, and
                // flowWithLifecycle collects only while that lifecycle is at least STARTED.
                gapFlow.flowWithLifecycle(lifecycleOwner.lifecycle).collect { value ->
                    if (value != lastGap) {
                        lastGap = value
                        itemDecoration?.spacing = android.support.v4.media.session.a_2.u(value)
                        // Forces item offsets to be recomputed, so the new spacing reaches rows
                        // that are already laid out.
                        invalidateItemDecorations()
                    }
                }
            }
        }
    }

    override fun onItemSelected(page: MangaPage, position: Int) {
    }

    /**
     * Scans every adapter position, but findViewHolderForLayoutPosition returns null for positions
     * that are not laid out. Only attached holders, including those in the extra layout space, can
     * be restarted.
     */
    override fun onScrollToTop() {
        if (!isBindingReady()) {
            return
        }
        val pages = ArrayList<Pair<MangaPage, PageImageLoader>>()
        val recyclerView = binding.recyclerList
        // Without an adapter there is nothing to scan.
        val itemCount = recyclerView.adapter?.itemCount ?: return
        for (k in 0 until itemCount) {
            val holder = recyclerView.findViewHolderForLayoutPosition(k)
            // Collects the pages whose loader is in state 7
            if (holder is BindingFragment && holder.pageLoader.state == 7 && holder.item?.target != null) {
                pages.add(holder.item!!.target to holder.pageLoader)
            }
        }
        if (pages.isNotEmpty()) {
            // States and callbacks are switched synchronously on the calling thread before any
            // reload starts.
            pages.forEach { (_, loader) ->
                loader.state = 2
                loader.callback.onLoadStarted()
            }
            // The reloads run in the view model scope, so they continue after this view is
            // destroyed.
            mangaViewModel.viewModelScope.launch {
                pages.forEach { (page, loader) ->
                    loader.reload(page)
                }
            }
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
    }

    /**
     * Reports the first visible item to the view model. A chapter header marks its chapter read. A
     * page or chapter item calls onPageChanged unless a non-null state already matches it. A null
     * state never matches.
     */
    fun syncReaderState(state: ReaderUIState?) {
        // Throws if called after onDestroyView, because pageAdapter is null then.
        val pagerItems = pageAdapter!!.differ.currentList
        // getOrNull also covers NO_POSITION (-1) from an empty list, which returns with no call.
        val item = pagerItems.getOrNull(getFirstVisiblePosition())
        if (item == null) {
            return
        }
        when (item) {
            is ChapterInfoItem -> {
                mangaViewModel.onChapterRead(item.chapter.id)
                return
            }

            is PageItem -> {
                // Skips the call when the state's chapter id, currentPage and totalPages equal the
                // item's chapterId, slug and position.
                if (state != null && state.chapter?.id == item.target.chapterId && state.currentPage == item.target.slug && item.position == state.totalPages) {
                    return
                }
                mangaViewModel.onPageChanged(item.target, item.target.chapterId, item.target.branchId, item.position)
            }

            is ChapterItem -> {
                if (state != null && state.chapter?.id == item.chapter.id) {
                    return
                }
                // A chapter item has no page, so branch 0 and position 0 are sent with a null
                // page.
                mangaViewModel.onPageChanged(null, item.chapter.id, 0L, 0)
            }
            else -> Unit
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ScalingListBinding {
        return ScalingListBinding.inflate(inflater, container)
    }

    override fun showContent() {
        // the controls' request: in WebtoonFragmentPending.kt
    }

    override fun onLoadStart() {
        // Each call creates and shows a new sheet instance under the same tag.
        val settings = ReaderSettingsFragment2()
        val activity = baseActivity
        settings.show(activity.supportFragmentManager, "ReaderSettingsSheet")
    }

    override fun showEmpty() {
    }

    override fun hideContent() {
    }

    /**
     * The return inside let is a non-local return, so when the layout has a uri the method returns
     * page to uri right there. Otherwise imageSource is null and null is returned.
     */
    override fun getVisiblePage(): Pair<MangaPage, Uri>? {

        val viewHolder = binding.recyclerList.findViewHolderForLayoutPosition(getFirstVisiblePosition())
        // Only items whose view is itself a ReaderPageLayout can give a page; other item types
        // give null.
        val readerPage = viewHolder?.itemView as? ReaderPageLayout
        // page!! assumes the layout's page is set whenever its uri is.
        val imageSource = readerPage?.uri?.let { uri ->
            return readerPage.page!! to uri
        }
        return if(imageSource != null){
            imageSource
        }else {
            null
        }
    }

    override fun updatePages(list: List<ProfileCallbacks>?, varianted: ReaderUIState?) {
        // Nothing happens unless the binding is ready and f1() returns true.
        if (isBindingReady() && f1()) {
            pageAdapter!!.setItems(list) {
                // Once the list is applied, jumps to the page of the reader state while the list is at the top
                if (varianted != null && varianted.currentPage != 0 && isBindingReady()) {
                    // Jumps only while the list is still at offset 0. For currentPage 5 in chapter
                    // 10, the index of the first PageItem with slug 5 and chapterId 10 is scrolled
                    // to and selected.
                    if (binding.recyclerList.computeVerticalScrollOffset() == 0) {
                        val index = list?.indexOfFirst { item ->
                            item is PageItem && item.target.slug == varianted.currentPage && item.target.chapterId == varianted.chapterId()
                        }
                        if (index != null && index != -1) {
                            _binding?.recyclerList?.scrollToPosition(index)
                            super.onPageSelected(index)
                        }
                    }
                }
            }
            // Runs right after setItems returns, against whatever list the differ holds at that
            // moment.
            syncReaderState(varianted)
        }
    }

    /**
     * index is matched against a page's slug and value against its chapterId. The result is the
     * adapter position, or -1 when no page matches or the view is not ready.
     */
    override fun scrollToPage(index: Int, value: Long): Int {
        if (isBindingReady() && f1()) {
            val pagerItems = pageAdapter!!.differ.currentList
            val pageNumber =  pagerItems.indexOfFirst { item ->
                item is PageItem && item.target.slug == index && item.target.chapterId == value
            }
            if (pageNumber != -1) {
                binding.recyclerList.scrollToPosition(pageNumber)
            }
            return pageNumber
        }
        return -1
    }

    fun getFirstVisiblePosition(): Int {
        val layout =  binding.recyclerList
        // The cast holds because onViewInflated installs a LinearLayoutManager.
        return if (layout.isFirstItemReversed) {
            (layout.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        } else if (!layout.canScrollVertically(1)) {
            (layout.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        } else {
            layout.getFirstVisibleItemPosition()
        }
    }

    override fun onDestroyView() {
        // The adapter is detached before the view goes away so the list releases its holders; the
        // fields are then nulled.
        binding.recyclerList.adapter = null
        itemDecoration = null
        pageAdapter = null
        super.onDestroyView()
    }

    override fun getAppBarLayout(): AppBarLayout? {
        return null
    }
    override fun dispatchTouch(motionEvent: MotionEvent) {
        if (!f1() || !isBindingReady()) {
            return
        }
        // The first flag is true only when scrolling is not blocked and the list can scroll up.
        // The bottom flag is true only when it can scroll down, so at the very top the first flag
        // is false.
        baseActivity.updateBars(
            visible = !isScrollBlocked && binding.recyclerList.canScrollVertically(-1),
            bottomBarVisible = binding.recyclerList.canScrollVertically(1)
        )
    }
}
