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
import anim.Interpolators
import callbacks.PagerPageCallback
import app.ui.binding.PagerBinding as ReaderPagerBinding
import delegate.BindingDelegate
import guide.GuideFadeOutListener
import guide.HintFadeOutListener
import guide.PagerGuideView
import app.reader.zoom.TapHintView
import guide.TapIndicatorDrawable
import holder.BindingViewHolder
import items.ChapterHeaderItem
import app.ui.reader.ChapterItem
import items.PageData
import items.PageItem
import items.PageViewHolder
import items.ReaderItem
import items.TransitionBindingInflater
import items.TransitionInflaterProvider
import items.TransitionItemMatcher
import kotlinx.coroutines.launch
import loader.PageLoadState
import mode.PageCallback
import mode.ReaderControlCallback
import mode.ReaderModeFragment
import model.Page
import np.NPFog
import page.PageBlock
import pager.ItemDiffCallback
import pager.ReaderPagerAdapter
import render.ContentRenderer
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.ui.reader.ReaderUIState
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout
import ru.zenvavo.ui.reader.widgets.ScalingFrameLayout
import ru.zenvavo.ui.reader.widgets.ScalingRecyclerView
import settings.ReaderSettingsSheet
import spans.StrokeSpan
import status.StatusBlock
import transition.TransitionBlock
import util.Colors
import views.ViewGroups

abstract class ReaderPagerFragment : ReaderModeFragment<ReaderPagerBinding>(), PageCallback, ReaderControlCallback {

    var pagerAdapter: ReaderPagerAdapter? = null
    var pageChangeListener: PagerPageCallback? = null
    var guideView: PagerGuideView? = null
    var tapHintView: TapHintView? = null
    var suppressPageCallback: Boolean = false

    final override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ReaderPagerBinding {
        val view = inflater.inflate(NPFog.d(2071641604), container, false)
        val pager = androidx.viewbinding.ViewBindings.findChildViewById<ViewPager2>(view, 2131363053)
        if (pager == null) {
            val resourceName = view.resources.getResourceName(2131363053)
            // The layout must contain the pager; otherwise inflation fails with the resource name
            // in the message.
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        return ReaderPagerBinding(view as FrameLayout, pager)
    }

    override fun setupViews(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Missing arguments fall back to 0, which is ViewPager2's horizontal orientation.
        val orientation = arguments?.getInt("orientation") ?: 0
        pageChangeListener = PagerPageCallback(2, this)

        val callback = readerActivity()
        val commentsCallback = readerActivity().commentsCallback
        val renderer = ContentRenderer(requireContext(), false)
        val appStatus = viewModel().session.appStatus
        val pageLoader = viewModel().pageLoader

        pagerAdapter = ReaderPagerAdapter(
            ItemDiffCallback(12),
            BindingDelegate(
                BindingInflaters.PAGE, ItemMatchers(3, 6), PageBlock(
                    4, this, this, callback, viewModel().showPageNumbers
                ), InflaterProviders.PAGE
            ),
            BindingDelegate(
                BindingInflaters.STATUS, ItemMatchers(3, 11), StatusBlock(
                    this, callback, appStatus, 8
                ), InflaterProviders.STATUS
            ),
            BindingDelegate(
                TransitionBindingInflater.INSTANCE, TransitionItemMatcher(3), TransitionBlock(
                    29, callback
                ), TransitionInflaterProvider.INSTANCE
            ),
            PageDelegateAdapter(
                pageLoader, this, this, 0
            ),
            BindingDelegate(
                BindingInflaters.CHAPTER_END, ItemMatchers(3, 8), ChapterEndBlock(
                    pageLoader, this, this, commentsCallback, viewModel().flowPreferences,
                    viewModel().authManager, renderer, this, viewModel().commentsManager
                ), InflaterProviders.CHAPTER_END
            )
        )

        binding!!.viewPager.run {
            setAdapter(pagerAdapter!!)
            setOrientation(orientation)
            // Keeps one page on each side of the current one laid out.
            offscreenPageLimit = 1
            b(pageChangeListener!!)
            setPageTransformer(null)
            // Swiping is enabled only while reader_off_page_turning is false; the collector below
            // keeps this in sync.
            isUserInputEnabled = !viewModel().flowPreferences.preferences.getBoolean("reader_off_page_turning", false).get()
        }

        val offPageTurning = viewModel().flowPreferences.preferences.getBoolean("reader_off_page_turning", false)
        var lastOffPageTurning = offPageTurning.get()
        val offPageTurningChanges = offPageTurning.asFlow()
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
     * The adapter and its delegates hold this fragment, so the pager's adapter is detached and
     * both references dropped before the superclass runs.
     */
    final override fun r1() {
        pageChangeListener = null
        binding!!.viewPager.adapter = null
        pagerAdapter = null
        super.r1()
    }

    abstract fun handleTap(event: MotionEvent, viewWidth: Int): Boolean

    final override fun onPageShown(page: Page, position: Int) {
        viewModel().onPageVisible(page, position, false)
    }

    final override fun submitItems(readerItems: List<ReaderItem>?, state: ReaderUIState?) {
        if (!isAdded || !isBindingReady()) return
        // PageData entries are wrapped in PageItem and other items pass through unchanged; a null
        // list stays null.
        val items = readerItems?.map {
            when (it) {
                is PageData -> PageItem(it)
                else -> it
            }
        }

        pagerAdapter!!.setItems(items) {
            // Checked again here in case the fragment was detached before this callback ran.
            if (!isAdded) return@setItems
            // A null or empty submission returns before positioning, so onItemsSubmitted is not
            // called for it.
            if (readerItems.isNullOrEmpty()) return@setItems

            // Stays -1 when state is null, the list is missing, or no PageItem matches both page
            // index and chapter id; that -1 is passed to onItemsSubmitted as is.
            var targetPosition = -1
            if (state != null) {
                val currentItems = pagerAdapter!!.differ.currentList
                if (currentItems != null) {
                    targetPosition = currentItems.indexOfFirst { item ->
                        when {
                            item is PageItem ->
                                item.data.page.let { page ->
                                    page.index == state.pageIndex && state.chapterId()?.let { it == page.chapterId } == true
                                }

                            else -> false
                        }
                    }
                }
            }

            // Any failure while positioning is printed and swallowed, so the guide check and
            // onItemsSubmitted below still run for this submission.
            runCatching {
                if (targetPosition != -1) {
                    // Set before the jump so the page callback can tell this restore apart from a
                    // normal page change; nextPage and previousPage set it back to false.
                    suppressPageCallback = true
                    binding!!.viewPager.d(targetPosition, false)
                }
                handlePageSelected(binding!!.viewPager.currentItem)
            }.exceptionOrNull()?.printStackTrace()

            // guideView == null keeps a second guide from stacking on a later submission while one
            // is still attached.
            if (viewModel().pendingTarget == null &&
                (viewModel().flowPreferences.preferences.getInt(0, "guide_reader_pager").get() <= 0 || viewModel().guideShown) &&
                guideView == null
            ) {
                // Both flags are set before the guide is built, so a later submission does not
                // treat the guide as unseen.
                viewModel().guideShown = true
                viewModel().flowPreferences.preferences.getInt(0, "guide_reader_pager").set(1)
                val blockDimAlpha = -0x4d000000
                val ctx = requireContext()
                val guide = PagerGuideView(ctx, null, 0).apply {
                    setBackgroundColor(blockDimAlpha)
                }
                val screenWidth = ctx.resources.displayMetrics.widthPixels
                val bg = guide.createZone(
                    Colors.withAlpha(Colors.resolveAttrColor(ctx, 2130969727), 120),
                    ctx.getString(NPFog.d(2070199839))
                )
                guide.backZone = bg
                val next = guide.createZone(
                    Colors.withAlpha(Colors.resolveAttrColor(ctx, 2130969231), 120),
                    ctx.getString(NPFog.d(2070199514))
                )
                guide.nextZone = next
                // Each side zone is 30% of the screen width. With 1080 px that is 324 px per side,
                // leaving 432 px for the middle if the guide spans the screen.
                val visibleOffset = (screenWidth * 0.3f).toInt()

                // Views are added in order back, middle, next, and that order sets their placement
                // from start to end.
                guide.addView(bg, visibleOffset, MATCH_PARENT)
                val middleLabel = ctx.getString(NPFog.d(2070199384))

                val middle = FrameLayout(guide.context).apply {
                    val middleText = TextView(context).apply {
                        text = SpannableStringBuilder(middleLabel).apply {
                            setSpan(
                                StrokeSpan(a_2.s(2.5f)),
                                0,
                                length,
                                SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        textSize = 17f
                        val typeface = ResourcesCompat.getFont(context, 2131296269)
                        setTypeface(typeface)
                        gravity = Gravity.CENTER
                        setTextColor(Color.WHITE)
                    }

                    addView(
                        middleText,
                        MATCH_PARENT,
                        MATCH_PARENT
                    )
                    val marker = ImageView(context).apply {
                        imageTintList = ColorStateList.valueOf(Color.WHITE)
                        setImageDrawable(TapIndicatorDrawable(context).apply { onUpdate = GuideViewAction(2, guide) })
                    }
                    val centerOffset = FrameLayout.LayoutParams(
                        a_2.u(116),
                        a_2.u(116)
                    ).apply {
                        gravity = Gravity.CENTER
                        marginEnd = a_2.u(1)
                        topMargin = a_2.u(120)
                    }

                    addView(marker, centerOffset)
                }

                // Zero width with weight 1 lets the middle take whatever the two side zones leave.
                guide.addView(
                    middle,
                    LinearLayout.LayoutParams(
                        0,
                        MATCH_PARENT
                    ).apply { weight = 1f })
                guide.addView(
                    next,
                    visibleOffset,
                    MATCH_PARENT
                )
                guide.setOnDismiss(PagerActions(this, 2))
                val container = binding!!.root
                container.addView(guide, MATCH_PARENT, MATCH_PARENT)
                val fadeIn = AlphaAnimation(0f, 1f).apply {
                    interpolator = Interpolators.DEFAULT
                    duration = 300
                }
                guide.startAnimation(fadeIn)
                // Kept so onSingleTap can fade the guide out.
                guideView = guide
            }

            super.onItemsSubmitted(targetPosition)
        }
    }

    /**
     * Returns the adapter position of the page matching both index and chapter id. Returns -1 when
     * nothing matches, the list is missing, or the fragment is not ready.
     */
    final override fun scrollToPage(pageIndex: Int, chapterId: Long): Int {
        if (isAdded && isBindingReady()) {
            val items = pagerAdapter!!.differ.currentList
            if (items != null) {
                val position = items.indexOfFirst { item ->
                    item is PageItem && item.data.page.index == pageIndex && item.data.page.chapterId == chapterId
                }
                if (position != -1) {
                    binding!!.viewPager.d(position, isSmoothScroll())
                }
                return position
            }
        }
        return -1
    }

    /**
     * Clears the flag a restore jump in submitItems may have left set.
     */
    final override fun nextPage() {
        if (!isAdded || !isBindingReady()) return
        suppressPageCallback = false
        binding!!.viewPager.d(binding!!.viewPager.currentItem + 1, isSmoothScroll())
    }

    final override fun previousPage() {
        if (!isAdded || !isBindingReady()) return
        suppressPageCallback = false
        binding!!.viewPager.d(binding!!.viewPager.currentItem - 1, isSmoothScroll())
    }

    fun fitImageMode(): Int = viewModel().flowPreferences.preferences.getInt(0, "reader_fit_image").get()

    /**
     * Null when there is no current page layout or it has no uri; the page is expected whenever a
     * uri is present.
     */
    final override fun currentImage(): Pair<Page, Uri>? {
        val layout = currentPageLayout() ?: return null
        val uri = layout.uri ?: return null
        return Pair(layout.page!!, uri)
    }

    /**
     * ViewPager2's first child is its internal RecyclerView. Null unless the holder at that
     * position wraps a ScalingFrameLayout with a nested list.
     */
    fun pageRecyclerView(position: Int): ScalingRecyclerView? {
        val pager = binding!!.viewPager
        val recyclerView = (ViewGroups.firstChild(pager) as? RecyclerView) ?: return null
        val vh = recyclerView.S(position)
        return (vh as? BindingViewHolder<*, *>)?.itemView?.let { view ->
            (view as? ScalingFrameLayout)?.recyclerView
        }
    }

    fun currentPageLayout(): ReaderPageLayout? {
        val pagerPosition = binding!!.viewPager.currentItem
        val recyclerView = pageRecyclerView(pagerPosition) ?: return null
        val viewHolder = recyclerView.T(0, false)
        return viewHolder?.itemView as? ReaderPageLayout
    }

    fun isSmoothScroll(): Boolean = viewModel().flowPreferences.preferences.getBoolean("reader_pager_smooth_scroll", false).get()

    /**
     * Positions outside the current list are ignored.
     */
    fun handlePageSelected(position: Int) {
        val items = pagerAdapter!!.differ.currentList
        val item = items.getOrNull(position) ?: return
        // For a chapter item the position moves to the last page of that chapter in the list. If
        // no such page is loaded, only onChapterReached is reported.
        if (item is ChapterItem) {
            val chapter = item.chapter
            viewModel().onChapterReached(chapter.id)
            val lastPage = items.lastOrNull { it is PageItem && it.data.page.chapterId == chapter.id } as? PageItem ?: return
            viewModel().updatePosition(null, -1L, 0L, lastPage.data.page.index)
            return
        }
        when (item) {
            is PageItem -> {
                val data = item.data
                val page = data.page
                viewModel().updatePosition(page, page.chapterId, page.id, data.position)
            }

            is ChapterHeaderItem -> viewModel().updatePosition(null, item.chapter.id, 0L, 0)

            else -> return
        }
    }

    final override fun hideTapHint() {
        tapHintView?.let { hint ->
            val container = binding!!.root
            val onDismiss = PagerActions(this, 1)
            // A running show animation is cut short so the fade-out can start at once; any other
            // unfinished animation blocks a new fade-out.
            if (hint.animation == hint.showAnimation) {
                hint.clearAnimation()
            }
            if (hint.animation == null || hint.animation.hasEnded()) {
                // Fading from the current alpha keeps a partly shown hint from jumping to full
                // opacity first.
                val fadeOut = AlphaAnimation(hint.alpha, 0f).apply {
                    interpolator = Interpolators.DEFAULT
                    duration = 300
                    setAnimationListener(HintFadeOutListener(hint, container, onDismiss))
                }
                hint.startAnimation(fadeOut)
            }
        }
    }

    final override fun closeControls() {
        readerActivity().updateControls(false)
    }

    final override fun requestControls() {
        readerActivity().runWhenReady(PagerActions(this, 0))
    }

    final override fun isGuideShown(): Boolean = viewModel().guideShown

    final override fun openSettings() {
        val activity = readerActivity()
        ReaderSettingsSheet().S1(activity.A(), "ReaderSettingsSheet")
    }

    final override fun setDimmed(dim: Boolean) {
        readerActivity().run {
            val bottomBar = requireBinding().bottomBar
            if (dim) {
                if (!controlsVisible().get() && bottomBar.panel.visibility == View.VISIBLE) {
                    bottomBar.panel.visibility = View.GONE
                }
                bottomBar.isDimmed = true
            } else {
                bottomBar.restore(controlsVisible().get())
            }
        }
    }

    final override fun onSingleTap(event: MotionEvent) {
        if (!isAdded || !isBindingReady()) return
        guideView?.also { guide ->
            val container = binding!!.root
            // A tap during a running fade-out does not restart it.
            if (guide.animation == null || guide.animation?.hasEnded() == true) {
                val fadeOut = AlphaAnimation(guide.alpha, 0f).apply {
                    interpolator = Interpolators.DEFAULT
                    duration = 300
                    setAnimationListener(GuideFadeOutListener(guide, container))
                }
                guide.startAnimation(fadeOut)
            }
        }

        // A missing, zero or negative parent width counts as unknown, and the tap then toggles the
        // controls instead of reaching handleTap.
        val viewWidth = (binding!!.root.parent as? View)?.measuredWidth.takeIf { !(it == null || it <= 0) }

        when {
            viewWidth == null -> readerActivity().toggleControls(true, true)
            binding!!.viewPager.currentItem == -1 -> readerActivity().toggleControls(true, true)
            // A false result from handleTap means the tap was not used for paging, so the controls
            // toggle instead.
            !handleTap(event, viewWidth) -> readerActivity().toggleControls(true, true)
        }
    }

    final override fun showComment(comment: Comment, page: Int): Boolean {
        if (viewModel().commentsTarget != null && isAdded && isBindingReady()) {
            // Runs later from the pager's message queue; true means only that it was scheduled,
            // not that the comment is shown.
            binding!!.viewPager.post(CommentAction(page, 0, this, comment))
            return true
        }
        return false
    }

    final override fun retryAll() {
        if (!isAdded) return

        val failedPages = ArrayList<Pair<Page, PageLoadState>>()

        val recyclerView = ViewGroups.firstChild(binding!!.viewPager) as RecyclerView
        val adapter = recyclerView.adapter ?: return

        // Each position is checked both as a nested list whose first entry may be a page holder
        // and as a page holder itself.
        for (i in 0 until adapter.itemCount) {
            val vh = recyclerView.S(i)
            if (vh is BindingViewHolder<*, *> && vh.binding.root is RecyclerView) {
                val inner = vh.binding.root as RecyclerView
                val innerVH = inner.S(0)
                if (innerVH is PageViewHolder && innerVH.loadState.status == 7 && innerVH.currentPage() != null) {
                    failedPages.add(Pair(innerVH.currentPage()!!, innerVH.loadState))
                }
            }
            if (vh is PageViewHolder && vh.loadState.status == 7 && vh.currentPage() != null) {
                failedPages.add(Pair(vh.currentPage()!!, vh.loadState))
            }
        }

        if (failedPages.isNotEmpty()) {
            // Pages in status 7 are switched to status 2 and loaded again
            for (ref in failedPages) {
                // Every listener is notified of the new status before any reload starts.
                val state = ref.second
                state.status = 2
                state.listener.onChanged()
            }

            // The reloads run one after another in the view model's scope, so they keep going if
            // this fragment's view is destroyed.
            viewModel().viewModelScope.launch {
                for ((page, state) in failedPages) {
                    state.reload(page)
                }
            }
        }
    }
}
