/*
 * Lists the items of CommentsViewModel for viewModel.user, with a toolbar, a button row,
 * pull-to-refresh and a bottom page bar. Filter values live in the view model's LiveData (query,
 * postType, sortField, sortOrder, media). ActionHandler observers turn each change into
 * reload(reset = true), which resets paging and calls refresh, and the itemsState flow then
 * replaces the adapter's items. Picks from the controls sheet come in through
 * onControlsSheetResult and onItemAction and write those LiveData values back. Messages on the
 * view model's channel go to ToastEmitter.
 */
package app.reader

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.v4.media.session.a_2.a
import android.support.v4.media.session.a_2.s
import android.support.v4.media.session.a_2.u
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.ShapeAppearanceModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.widgets.LibAppBarLayout
import app.adapters.ItemAdapterHolder
import app.ui.binding.LayoutToolbarBindingB
import app.ui.actions2.ControlsSheetListener
import app.recycler.ItemActionListener
import app.fragment.PreviewRequestFactory
import app.fragment.UserFragmentFactory
import app.filter.ContentType
import app.filter.SortOrder
import app.helpers.ThemeColors
import app.html.spans.HtmlRenderer
import app.navigation.router
import com.github.terrakok.cicerone.androidx.FragmentScreen as CommentFormRequest
import app.pagination.PaginationCallback
import ru.zenvavo.R
import app.recycler.EndlessScrollListener
import app.decoration.DividerDecoration
import app.ui.search.MediaType
import ui.base.BaseFragment
import ui.base.BaseViewModel.Companion.launchWithLoadingState

class MediaFragment : BaseFragment<LayoutToolbarBindingB>(), PaginationCallback, ControlsSheetListener, ItemActionListener {
    /**
     * Created in onViewInflated and set back to null in onDestroyView, so it exists only while the
     * view does.
     */
    var htmlRenderer: HtmlRenderer? = null
    /**
     * Kept so reload can reset it; it is null until the view is inflated, and until then reload
     * skips the reset.
     */
    var paginationListener: EndlessScrollListener? = null
    val viewModel by viewModels<CommentsViewModel>()
    /**
     * Created once per fragment instance and given to each new RecyclerView; its items are set
     * only by the itemsState collector.
     */
    internal val adapter by lazy { ItemAdapterHolder() }

    /**
     * A non-empty query is cleared first, which through the query observer reloads the unfiltered
     * list; back leaves the screen only when no query is set. Both paths return true, so the back
     * event is always consumed here.
     */
    override fun onBackPressed(): Boolean {
        if (viewModel.query.value?.isNotEmpty() == true) {
            viewModel.query.setValue(null)
            return true
        }
        router().exit()
        return true
    }

    /**
     * Each required view is looked up by ID, and a missing one throws NullPointerException naming
     * the resource; app_bar is checked but not passed on. The root must be a CoordinatorLayout for
     * the cast, and the arguments are positional.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): LayoutToolbarBindingB {
        val v = inflater.inflate(R.layout.layout_toolbar_b, container, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))
        v.findViewById<LibAppBarLayout>(R.id.app_bar) ?: throw missingView(R.id.app_bar)
        val btnBottomNext = v.findViewById<MaterialButton>(R.id.btn_bottom_next)
            ?: throw missingView(R.id.btn_bottom_next)
        val btnBottomPrev = v.findViewById<MaterialButton>(R.id.btn_bottom_prev)
            ?: throw missingView(R.id.btn_bottom_prev)
        val layoutBottom = v.findViewById<LinearLayout>(R.id.layout_bottom)
            ?: throw missingView(R.id.layout_bottom)
        val layoutPage = v.findViewById<LinearLayout>(R.id.layout_page)
            ?: throw missingView(R.id.layout_page)
        val badgeContainer = v.findViewById<LinearLayout>(R.id.badge_container)
            ?: throw missingView(R.id.badge_container)
        val btnBarContainer = v.findViewById<LinearLayout>(R.id.btn_bar_container)
            ?: throw missingView(R.id.btn_bar_container)
        val recyclerView = v.findViewById<RecyclerView>(R.id.recycler_view)
            ?: throw missingView(R.id.recycler_view)
        val swipeRefresh = v.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            ?: throw missingView(R.id.swipe_refresh)
        val txtBottomPage = v.findViewById<TextView>(R.id.txt_bottom_page)
            ?: throw missingView(R.id.txt_bottom_page)
        val toolbar = v.findViewById<MaterialToolbar>(R.id.toolbar)
            ?: throw missingView(R.id.toolbar)
        return LayoutToolbarBindingB(
            v as CoordinatorLayout,
            btnBottomNext,
            btnBottomPrev,
            layoutBottom,
            layoutPage,
            badgeContainer,
            btnBarContainer,
            recyclerView,
            swipeRefresh,
            txtBottomPage,
            toolbar,
        )
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        htmlRenderer = HtmlRenderer(requireContext(), false).apply {
            clickableLinks = true
        }
        val root = binding.root
        // Only the bottom inset is used: it becomes the page bar's bottom padding, so its buttons
        // sit above the inset area.
        applyWindowInsets(root, 7) { insets ->
            binding.layoutBottom.updatePadding(bottom = insets.bottom)
        }
        with(binding) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
            toolbar.setNavigationIconTint(ThemeColors.resolveColor(requireContext(), R.attr.themeColorCompactIconTint))
            toolbar.setNavigationOnClickListener(ControlsClickListener(this@MediaFragment, 0))
            val currentUser = viewModel.authManager.authUser
            // A signed-in user viewing their own id gets the mine label. Anyone else, or a
            // signed-out viewer, gets the search label, a space and the username, e.g. "<label>
            // <username>".
            toolbar.title = if (currentUser != null) {
                if (currentUser.id == viewModel.user.id) {
                    getString(R.string.filter_media_mine_label)
                } else {
                    getString(R.string.search_media_label) + " " + viewModel.user.username
                }
            } else {
                getString(R.string.search_media_label) + " " + viewModel.user.username
            }
            btnBarContainer.apply {
                // The button is built in code with a transparent background and ripple, so only
                // its divider-coloured stroke, icon and text show; a click goes to
                // ControlsClickListener case 1.
                val btnGoTo = MaterialButton(requireContext(), null).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, u(32))
                    minWidth = 0
                    insetTop = 0
                    insetBottom = 0
                    text = context.getString(R.string.btn_goto_comments_label)
                    typeface = ResourcesCompat.getFont(context, R.font.cerebrisans_semibold)
                    shapeAppearanceModel = ShapeAppearanceModel.Builder().apply {
                        setAllCornerSizes(s(17f))
                    }.build()
                    letterSpacing = 0f
                    isAllCaps = false
                    strokeColor = ColorStateList.valueOf(
                        ThemeColors.resolveColor(requireContext(), R.attr.themeColorDivider)
                    )
                    strokeWidth = u(1)
                    icon = ContextCompat.getDrawable(context, R.drawable.ic_bubble_fill_24)
                    iconSize = u(13)
                    backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
                    rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
                    stateListAnimator = null
                    a(0.97f)
                    setOnClickListener(ControlsClickListener(this@MediaFragment, 1))
                }
                addView(btnGoTo)
            }
            swipeRefresh.run {
                // A pull reloads from scratch; ActionHandler case 2 switches the spinner off
                // later, when loadingState turns false.
                setOnRefreshListener {
                    reload(reset = true)
                }
                setProgressBackgroundColorSchemeColor(ThemeColors.resolveColor(requireContext(), R.attr.themeColorSurface))
                setColorSchemeColors(ThemeColors.resolveColor(requireContext(), R.attr.themeColorPrimary))
            }
            val linearLayoutManager = LinearLayoutManager(context)
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.setBackgroundColor(ThemeColors.resolveColor(requireContext(), R.attr.themeColorSurfaceContainer))
            recyclerView.addOnScrollListener(ScrollListener(0, this@MediaFragment))
            recyclerView.setHasFixedSize(true)
            // With no item animator, the whole-list replacements from itemsState and the
            // placeholder swap in reload redraw without change animations.
            recyclerView.itemAnimator = null
            recyclerView.adapter = adapter
            // Registered after ScrollListener and stored so that reload can reset its state.
            paginationListener = EndlessScrollListener(this@MediaFragment, recyclerView.layoutManager)
                .also(recyclerView::addOnScrollListener)
            recyclerView.addItemDecoration(
                DividerDecoration(
                    requireContext(),
                    R.drawable.divider_list,
                    startFilter = { false },
                    endFilter = { true },
                )
            )
            btnBottomPrev.setOnClickListener(ControlsClickListener(this@MediaFragment, 2))
            btnBottomNext.setOnClickListener(ControlsClickListener(this@MediaFragment, 3))
            layoutPage.setOnClickListener(ControlsClickListener(this@MediaFragment, 4))
            // receiveAsFlow hands each channel element to one collector only; collection runs in
            // the fragment's lifecycleScope, and each element goes to ToastEmitter.
            val toasts = viewModel.channel.receiveAsFlow()
            lifecycleScope.launch {
                toasts.collect(ToastEmitter(this, this@MediaFragment, 0))
            }
            viewModel.loadingState.observe(viewLifecycleOwner, Observer(ActionHandler(this@MediaFragment, 2)))
            val items = viewModel.itemsState
            viewLifecycleOwner.lifecycleScope.launch {
                items.collect { adapter.items = it }
            }
            // LiveData gives its current value to a new observer once the view starts, so each
            // field that already holds a value triggers its own reload at that point and again
            // after every later change. The case numbers are query 3, postType 4, sortField 5,
            // sortOrder 0 and media 1.
            viewModel.run {
                query.observe(viewLifecycleOwner, Observer(ActionHandler(this@MediaFragment, 3)))
                postType.observe(viewLifecycleOwner, Observer(ActionHandler(this@MediaFragment, 4)))
                sortField.observe(viewLifecycleOwner, Observer(ActionHandler(this@MediaFragment, 5)))
                sortOrder.observe(viewLifecycleOwner, Observer(ActionHandler(this@MediaFragment, 0)))
                media.observe(viewLifecycleOwner, Observer(ActionHandler(this@MediaFragment, 1)))
            }
        }
    }

    /**
     * Order matters: the placeholder list is built from the previous count before commentCount is
     * zeroed, e.g. 37 loaded comments give buildItems(37, true) and then a count of 0. page is
     * taken from startPage, and with reset false the current items stay in itemsState.
     */
    fun reload(reset: Boolean) {
        paginationListener?.reset()
        with(viewModel) {
            hasMore.value = false
            if (reset) {
                val placeholderResponse = viewModel.buildItems(viewModel.commentCount, true)
                viewModel.itemsState.value = placeholderResponse
            }
            page = viewModel.startPage
            commentCount = 0
            viewModel.refresh()
        }
    }

    override fun onLoadMore() {}

    override fun onDestroyView() {
        super.onDestroyView()
        htmlRenderer = null
    }

    /**
     * The action row's type and filter buttons (ControlsClickListener 5 and 6): the title whose
     * comments are shown is picked in the search screen.
     */
    fun onActionClick() = openSearch()

    /**
     * The result key carries the user id, e.g. user 42 gives search_media_42. The listener is
     * registered before navigating, so the search screen's result under that key reaches
     * ResultHandler 0.
     */
    fun openSearch() {
        val resultKey = "search_media_" + viewModel.user.id
        router().setResultListener(resultKey, ResultHandler(0, this))
        router().navigateTo(PreviewRequestFactory.create(MediaType.MEDIA, resultKey))
    }

    /**
     * Each arrow is dimmed (tertiary tint, half alpha) at its end of the range: on page 1 of 3 the
     * previous arrow is dimmed and the next one is not. The bar and the recycler's bottom padding
     * appear only when totalPages is above 1.
     */
    fun updateControls() {
        with(binding) {
            btnBottomPrev.iconTint = ColorStateList.valueOf(
                ThemeColors.resolveColor(requireContext(),if(viewModel.page<=1) R.attr.themeColorTextTertiary else R.attr.themeColorCompactIconTint))
            btnBottomNext.iconTint = ColorStateList.valueOf(
                ThemeColors.resolveColor(requireContext(),if(viewModel.page>=viewModel.totalPages) R.attr.themeColorTextTertiary else R.attr.themeColorCompactIconTint))
            btnBottomPrev.alpha=if(viewModel.page<=1) 0.5f else 1f; btnBottomNext.alpha=if(viewModel.page>=viewModel.totalPages) 0.5f else 1f
            viewModel.page.toString().also { txtBottomPage.text = it }
            (if(viewModel.totalPages>1) View.VISIBLE else View.GONE).also { layoutBottom.visibility = it }
            (if(viewModel.totalPages>1) u(50) else 0).also { recyclerView.setPadding(recyclerView.paddingLeft,recyclerView.paddingTop,recyclerView.paddingRight,it) }
        }
    }

    /**
     * Picking the current page does nothing. Otherwise startPage is set, because reload copies it
     * into page: on page 2, picking 5 sets startPage to 5, reload makes page 5, and updateControls
     * then shows 5.
     */
    override fun onPageSelected(page: Int) {
        if (viewModel.page != page) {
            viewModel.startPage = page
            reload(reset = true)
            updateControls()
        }
    }

    fun openProfile(user: LibUser) {
        // The screen key is profile_ plus the user id, e.g. profile_7 for user 7, and
        // clearContainer is false.
        router().navigateTo(
            CommentFormRequest("profile_${user.id}", false, UserFragmentFactory(user, 2))
        )
    }

    fun setSearchQuery(term: String?) {
        val viewModel = viewModel
        // An equal term is ignored. A new term cancels the previous pendingJob before launching
        // the next one, so a still-pending earlier launch does not set its older term; setting
        // query fires ActionHandler case 3, which reloads.
        if (viewModel.query.value != term) {
            val job = viewModel.pendingJob
            if (job != null) job.cancel()
            viewModel.pendingJob = launchWithLoadingState(viewModel, Dispatchers.Main) {
                viewModel.query.setValue(term)
            }
        }
    }

    /** The controls sheet's pick (ControlsClickListener 1): its section and entry, as onItemAction takes them. */
    override fun onControlsSheetResult(tagType: String?, index: Int?, value: Any?) {
        // A null index, or a value that is not an Int, ends the call with no action.
        onItemAction(index ?: return, value as? Int ?: return, tagType)
    }

    override fun onItemAction(itemType: Int, position: Int, data: String?) {
        when (itemType) {
            0 -> {
                // Position 0 means no content-type filter (null), and any other position maps one
                // back, e.g. 2 gives ContentType.entries[1]. Each setValue in this when fires its
                // observer, which reloads.
                val ctIndex = if (position == 0) null else ContentType.entries[position - 1]
                viewModel.postType.setValue(ctIndex)
            }
            1 -> {
                // getOrNull ignores an out-of-range position here, while types 0 and 2 index
                // directly and throw on one; any other itemType is ignored.
                val folder = CommentSortField.entries.getOrNull(position)
                if (folder != null) {
                    viewModel.sortField.setValue(folder)
                }
            }
            2 -> viewModel.sortOrder.setValue(SortOrder.entries[position])
        }
    }

    override fun onCallback() {
        reload(reset = true)
    }
}
