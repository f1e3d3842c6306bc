/*
 * Base class for a reader mode that shows items in a ViewPager2. setupViews builds a
 * ReaderPagerAdapter from five item delegates, attaches a PagerPageCallback, and keeps swipe input
 * in step with the reader_off_page_turning preference. Item lists arrive through submitItems,
 * which wraps PageData entries in PageItem, moves the pager to the page named by the
 * ReaderUIState, and reports the selected item to the view model through handlePageSelected.
 * Navigation, tap handling and retrying of failed pages all reach pages through the pager's inner
 * RecyclerView and the adapter's differ list, so setupViews must create pagerAdapter before they
 * run; r1 releases it again.
 */
package app.chapter.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.anim.Interpolators
import callbacks.PagerPageCallback
import app.ui.binding.PagerBinding as ReaderPagerBinding
import app.reader.branches.ColumnBinding as BindingDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as BindingViewHolder
import items.ChapterHeaderItem
import app.ui.reader.ChapterItem
import app.ui.reader.TypedIdKey as PageData
import app.ui.reader.RootItem as PageItem
import app.ui.reader.ReaderViewHolder as PageViewHolder
import app.ui.reader.ProfileCallbacks as ReaderItem
import app.ui.reader.ButtonRowBinder
import app.ui.reader.ParentInflater
import items.TransitionItemMatcher
import kotlinx.coroutines.launch
import app.manga.reader.PageImageLoader as PageLoadState
import app.listing2.MangaListView as PageCallback
import app.listing2.TouchEventListener as ReaderControlCallback
import mode.ReaderModeFragment
import app.manga.data.MangaPage as Page
import np.NPFog
import app.feed.delegates.ReaderChapterDelegates2 as PageBlock
import app.chapter.ui.BindingInflater as BindingInflaters
import app.chapter.ui.ItemTypeFilter as ItemMatchers
import app.chapter.ui.ViewHolderFactory as InflaterProviders
import app.chapter.ui.PageDelegateAdapter as PagerPageDelegate
import status.StatusBlock
import app.adapter.MultiTypeDiffCallback as ItemDiffCallback
import pager.ReaderPagerAdapter
import ru.zenvavo.ui.reader.ReaderUIState
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout
import ru.zenvavo.ui.reader.widgets.ScalingFrameLayout
import ru.zenvavo.ui.reader.widgets.ScalingRecyclerView
import app.reader.settings.ReaderSettingsFragment2 as ReaderSettingsSheet
import transition.TransitionBlock
import app.ui.binding.ScalingListBinding
import app.html.spans.HtmlRenderer as ContentRenderer

/**
 * Implements both PageCallback and ReaderControlCallback, and passes itself as those callbacks
 * into several of the delegates built in setupViews.
 */
abstract class ReaderPagerFragment : ReaderModeFragment<ReaderPagerBinding>(), PageCallback, ReaderControlCallback {

    /**
     * Null until setupViews runs and again after r1; the code below dereferences it with !!, so it
     * may only be used between those two calls.
     */
    var pagerAdapter: ReaderPagerAdapter? = null
    var pageChangeListener: PagerPageCallback? = null
    /**
     * Set to true just before submitItems moves the pager itself, and set back to false by
     * nextPage and previousPage.
     */
    var suppressPageCallback: Boolean = false

    /**
     * Inflates the layout and looks up the ViewPager2 by id, throwing with the resource name if
     * the layout lacks it; the root is cast to FrameLayout, so the layout root must be one.
     */
    final override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ReaderPagerBinding {
        val view = inflater.inflate(NPFog.d(2071641604), container, false)
        val pager = androidx.viewbinding.ViewBindings.findChildViewById<ViewPager2>(view, 2131363053)
        if (pager == null) {
            val resourceName = view.resources.getResourceName(2131363053)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        return ReaderPagerBinding(view as FrameLayout, pager)
    }

    override fun setupViews(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Falls back to 0 when the fragment has no arguments.
        val orientation = arguments?.getInt("orientation") ?: 0
        pageChangeListener = PagerPageCallback(2, this)

        val callback = readerActivity()
        val appStatus = viewModel().appManager.networkState
        val commentsCallback = readerActivity().commentsCallback
        val renderer = ContentRenderer(requireContext(), false)
        val pageLoader = viewModel().pageLoader

        // Each BindingDelegate pairs an inflater, an item-type matcher and a block that binds that
        // kind of item; the ItemDiffCallback lets the adapter's differ compare each new list with
        // the current one.
        pagerAdapter = ReaderPagerAdapter(
            ItemDiffCallback(12),
            BindingDelegate(
                BindingInflaters.inflater6, ItemMatchers(6), PageBlock(
                    4, this, this, callback, viewModel().showPageNumbers
                ), InflaterProviders.viewFactory6
            ),
            BindingDelegate(
                BindingInflaters.inflater11, ItemMatchers(11), StatusBlock(
                    this, callback, appStatus, 8
                ), InflaterProviders.viewFactory11
            ),
            BindingDelegate(
                ButtonRowBinder, TransitionItemMatcher(3), TransitionBlock(
                    29, callback
                ), ParentInflater
            ),
            PagerPageDelegate(
                pageLoader, this, this, 0
            ),
            BindingDelegate(
                BindingInflaters.inflater8, ItemMatchers(8), ChapterEndBlock(
                    pageLoader, this, this, commentsCallback, viewModel().flowPreferences,
                    viewModel().authManager, renderer, this, viewModel().analytics
                ), InflaterProviders.viewFactory8
            )
        )

        binding!!.viewPager.run {
            setAdapter(pagerAdapter!!)
            setOrientation(orientation)
            // Keeps one page laid out on each side of the current one.
            offscreenPageLimit = 1
            registerOnPageChangeCallback(pageChangeListener!!)
            setPageTransformer(null)
            // Swiping is disabled while reader_off_page_turning is true.
            isUserInputEnabled = !viewModel().flowPreferences.preferenceStore.getBoolean("reader_off_page_turning", false).get()
        }

        val offPageTurning = viewModel().flowPreferences.preferenceStore.getBoolean("reader_off_page_turning", false)
        var lastOffPageTurning = offPageTurning.get()
        val offPageTurningChanges = offPageTurning.asFlow()
        // Collection runs in the fragment's lifecycleScope, so binding must still be set whenever
        // a changed value arrives.
        lifecycleScope.launch {
            // Only react to values that differ from the one already applied above
            offPageTurningChanges.collect { value ->
                if (value != lastOffPageTurning) {
                    lastOffPageTurning = value
                    binding!!.viewPager.isUserInputEnabled = !value
                }
            }
        }
    }

    /**
     * Clears the callback field and detaches the adapter from the pager before dropping it, then
     * defers to the superclass; after this, any method that uses pagerAdapter!! throws.
     */
    final override fun r1() {
        pageChangeListener = null
        binding!!.viewPager.adapter = null
        pagerAdapter = null
        super.r1()
    }

    /**
     * Called by dispatchTouch only with a positive view width; returning false makes the activity
     * toggle its bars.
     */
    abstract fun handleTap(event: MotionEvent, viewWidth: Int): Boolean

    final override fun onItemSelected(page: Page, position: Int) {
        viewModel().loadPageComments(page, position, false)
    }

    final override fun submitItems(readerItems: List<ReaderItem>?, state: ReaderUIState?) {
        // Lists sent while the fragment is detached or its binding is not ready are dropped, not
        // queued.
        if (!isAdded || !isBindingReady()) return
        // A null list stays null; PageData entries are wrapped in PageItem and every other item
        // passes through unchanged.
        val items = readerItems?.map {
            when (it) {
                is PageData -> PageItem(it)
                else -> it
            }
        }

        // The block searches differ.currentList, so it relies on setItems having applied the
        // mapped list before it is called.
        pagerAdapter!!.setItems(items) {
            if (!isAdded) return@setItems
            // A null or empty submission skips repositioning and page reporting.
            if (readerItems.isNullOrEmpty()) return@setItems

            var targetPosition = -1
            if (state != null) {
                val currentItems = pagerAdapter!!.differ.currentList
                if (currentItems != null) {
                    // The target is the first PageItem whose slug equals state.currentPage and
                    // whose chapterId equals state.chapter.id; a null chapter matches nothing.
                    // Example: currentPage 5 with chapter 12 picks slug 5 of chapter 12 and skips
                    // slug 5 of chapter 11.
                    targetPosition = currentItems.indexOfFirst { item ->
                        when {
                            item is PageItem ->
                                item.root.target.let { page ->
                                    page.slug == state.currentPage && state.chapter?.id?.let { it == page.chapterId } == true
                                }

                            else -> false
                        }
                    }
                }
            }

            // Errors from moving the pager or from reporting the page are printed and swallowed,
            // so onItemsSubmitted still runs.
            runCatching {
                if (targetPosition != -1) {
                    suppressPageCallback = true
                    // Jumps without animation; when no target matched, the pager keeps its current
                    // index, and that index is what gets reported.
                    binding!!.viewPager.setCurrentItem(targetPosition, false)
                }
                handlePageSelected(binding!!.viewPager.currentItem)
            }.exceptionOrNull()?.printStackTrace()

            // the pager's guide: in ReaderPagerFragmentPending.kt
            super.onItemsSubmitted(targetPosition)
        }
    }

    /**
     * Returns the adapter position of the page with this slug and chapter, or -1 when the fragment
     * is detached, the binding is not ready, or the page is not in the list; the pager moves only
     * when a match exists.
     */
    final override fun scrollToPage(pageIndex: Int, chapterId: Long): Int {
        if (isAdded && isBindingReady()) {
            val items = pagerAdapter!!.differ.currentList
            if (items != null) {
                val position = items.indexOfFirst { item ->
                    item is PageItem && item.root.target.slug == pageIndex && item.root.target.chapterId == chapterId
                }
                if (position != -1) {
                    binding!!.viewPager.setCurrentItem(position, isSmoothScroll())
                }
                return position
            }
        }
        return -1
    }

    final override fun nextPage() {
        if (!isAdded || !isBindingReady()) return
        // Moves that come from these calls clear suppressPageCallback. ViewPager2 clamps an index
        // past either end, so calling these at the first or last page does not go out of range.
        suppressPageCallback = false
        binding!!.viewPager.setCurrentItem(binding!!.viewPager.currentItem + 1, isSmoothScroll())
    }

    final override fun previousPage() {
        if (!isAdded || !isBindingReady()) return
        suppressPageCallback = false
        binding!!.viewPager.setCurrentItem(binding!!.viewPager.currentItem - 1, isSmoothScroll())
    }

    /**
     * Read on every call, so a changed preference applies without recreating the fragment.
     */
    fun fitImageMode(): Int = viewModel().flowPreferences.preferenceStore.getInt("reader_fit_image", 0).get()

    /**
     * Returns null when the current page is not laid out or has no uri yet; once a uri exists,
     * page is asserted non-null.
     */
    final override fun currentImage(): Pair<Page, Uri>? {
        val layout = currentPageLayout() ?: return null
        val uri = layout.uri ?: return null
        return Pair(layout.page!!, uri)
    }

    fun pageRecyclerView(position: Int): ScalingRecyclerView? {
        val pager = binding!!.viewPager
        // ViewPager2 holds its pages in a RecyclerView as its first child. Each page must be a
        // ScalingFrameLayout that wraps a ScalingRecyclerView; any other shape yields null.
        val recyclerView = (pager.getChildAt(0) as? RecyclerView) ?: return null
        val vh = recyclerView.findViewHolderForAdapterPosition(position)
        return (vh as? BindingViewHolder<*, *>)?.itemView?.let { view ->
            (view as? ScalingFrameLayout)?.recyclerView
        }
    }

    fun currentPageLayout(): ReaderPageLayout? {
        val pagerPosition = binding!!.viewPager.currentItem
        val recyclerView = pageRecyclerView(pagerPosition) ?: return null
        // The page content is the first laid-out item of that inner list; anything that is not a
        // ReaderPageLayout yields null.
        val viewHolder = recyclerView.findViewHolderForLayoutPosition(0)
        return viewHolder?.itemView as? ReaderPageLayout
    }

    fun isSmoothScroll(): Boolean = viewModel().flowPreferences.preferenceStore.getBoolean("reader_pager_smooth_scroll", false).get()

    fun handlePageSelected(position: Int) {
        val items = pagerAdapter!!.differ.currentList
        // An out-of-range position, including -1, reports nothing.
        val item = items.getOrNull(position) ?: return
        // For a chapter item the position moves to the last page of that chapter in the list. If
        // no such page is loaded, only onChapterRead is reported.
        if (item is ChapterItem) {
            val chapter = item.chapter
            viewModel().onChapterRead(chapter.id)
            val lastPage = items.lastOrNull { it is PageItem && it.root.target.chapterId == chapter.id } as? PageItem ?: return
            // The last page's slug is passed where a position goes, and the branch is 0. Example:
            // for chapter 12 whose last loaded page has slug 30, the call is onPageChanged(null,
            // 12, 0, 30).
            viewModel().onPageChanged(null, chapter.id, 0L, lastPage.root.target.slug)
            return
        }
        // A ChapterHeaderItem reports its chapter at position 0 with no page; other item kinds
        // report nothing.
        when (item) {
            is PageItem -> {
                val data = item.root
                val page = data.target
                // Reports the page's own branch and the position stored in its PageData, not the
                // slug.
                viewModel().onPageChanged(page, page.chapterId, page.branchId, data.position)
            }

            is ChapterHeaderItem -> viewModel().onPageChanged(null, item.chapter.id, 0L, 0)

            else -> return
        }
    }

    final override fun showEmpty() {
        // the tap hint's fade-out: in ReaderPagerFragmentPending.kt
    }

    final override fun hideContent() {
        readerActivity().updateBars(false)
    }

    final override fun showContent() {
        // the controls' request: in ReaderPagerFragmentPending.kt
    }

    final override fun isLoading(): Boolean = viewModel().guideShown

    final override fun onLoadStart() {
        val activity = readerActivity()
        // Each call shows a new settings sheet under the same tag.
        ReaderSettingsSheet().show(activity.supportFragmentManager, "ReaderSettingsSheet")
    }

    final override fun setRefreshing(dim: Boolean) {
        // the bottom bar's dimming: in ReaderPagerFragmentPending.kt
    }

    final override fun dispatchTouch(event: MotionEvent) {
        if (!isAdded || !isBindingReady()) return
        // the guide's fade-out: in ReaderPagerFragmentPending.kt

        val viewWidth = (binding!!.root.parent as? View)?.measuredWidth.takeIf { !(it == null || it <= 0) }

        when {
            // A missing or non-positive parent width, or a pager index of -1, toggles the bars
            // directly. Otherwise handleTap gets the tap first, and the bars toggle only if it
            // returns false.
            viewWidth == null -> readerActivity().toggleBars(true, true)
            binding!!.viewPager.currentItem == -1 -> readerActivity().toggleBars(true, true)
            !handleTap(event, viewWidth) -> readerActivity().toggleBars(true, true)
        }
    }

    /**
     * Gathers pages whose loader state is 7 from the view holders found at each adapter position,
     * whether a holder sits directly in the pager or is the first item of a nested list.
     */
    final override fun onScrollToTop() {
        if (!isAdded) return

        val failedPages = ArrayList<Pair<Page, PageLoadState>>()

        // Unlike pageRecyclerView, this casts without a check, so the pager's first child must be
        // a RecyclerView.
        val recyclerView = binding!!.viewPager.getChildAt(0) as RecyclerView
        val adapter = recyclerView.adapter ?: return

        // Positions for which no view holder is found are skipped, so only pages that currently
        // have holders are retried.
        for (i in 0 until adapter.itemCount) {
            val vh = recyclerView.findViewHolderForAdapterPosition(i)
            if (vh is BindingViewHolder<*, *> && vh.binding.root is RecyclerView) {
                val inner = vh.binding.root as RecyclerView
                val innerVH = inner.findViewHolderForAdapterPosition(0)
                if (innerVH is PageViewHolder && innerVH.pageLoader.state == 7 && innerVH.item?.target != null) {
                    failedPages.add(Pair(innerVH.item.target, innerVH.pageLoader))
                }
            }
            if (vh is PageViewHolder && vh.pageLoader.state == 7 && vh.item?.target != null) {
                failedPages.add(Pair(vh.item.target, vh.pageLoader))
            }
        }

        if (failedPages.isNotEmpty()) {
            // Pages in status 7 are switched to status 2 and loaded again
            for (ref in failedPages) {
                // Every state is switched and notified first, on the calling thread, before any
                // reload is launched.
                val state = ref.second
                state.state = 2
                state.callback.onLoadStarted()
            }

            // Reloads are launched in the view model's scope, so they are not tied to this
            // fragment's lifecycle.
            viewModel().viewModelScope.launch {
                for ((page, state) in failedPages) {
                    state.reload(page)
                }
            }
        }
    }
}
