/*
 * Hosts the notifications screen: a tab strip and a view pager with one NotificationsFragment page
 * per view-model tab, a read-filter button, an options menu, and previous/next buttons around a
 * page-number label. createBinding builds the views. onViewInflated then fills the pager, wires
 * the buttons and starts observers on the view model's sort order, read filter, page count and
 * badge counts. Each tab keeps the page it shows in refreshCount. selectAdjacentTab and
 * onPagePicked change that value, reload the tab and redraw the buttons through
 * updateCountButtons. updateBadges writes per-tab counts into the tab titles and mirrors the
 * unread state in the main activity and a stored preference.
 */
package app.notifications2

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import app.coroutines.launchIn
import app.ui.fragment.FragmentFactory
import app.helpers.ThemeColors
import app.listing.TabListener
import app.media.util.MediaUtils
import screen.ValueListener as CommentFormRequest
import app.navigation.router
import app.pager.PageAdapter
import app.recycler.ItemActionListener
import app.insets.DispatchingClickListener
import app.ui.actions2.MenuLayout
import app.ui.actions2.PagePickerListener
import app.ui.adapter2.ContentItem
import app.ui.binding.NotificationsBinding
import app.ui.events.InsetsPaddingListener
import app.ui.tabs.TabTitleStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.R
import app.filter.ToastCreator
import ui.base.BaseFragment
import ru.zenvavo.feature.main.ui.MainActivity

/**
 * Fragment used to display notifications.
 */
class NotificationsFragment2 : BaseFragment<NotificationsBinding>(), ItemActionListener, PagePickerListener {

    /**
     * Adapter of the view pager, holding one [NotificationsFragment] per tab.
     */
    lateinit var pageAdapter: PageAdapter

    /**
     * View model instance.
     */
    val viewModel by viewModels<NotificationsViewModel>()

    /**
     * Binds the views of the layout; throws if a required view is missing.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): NotificationsBinding {
        // Inflates the layout without attaching it. Each required child is then looked up in turn,
        // and the nesting stops at the first one that is missing.
        val view = inflater.inflate(NPFog.d(2071641628), container, false)
        // id always holds the view id currently being looked up, so when a lookup returns null the
        // exception below names that view.
        var id = 2131361890
        val appBar = androidx.viewbinding.ViewBindings.findChildViewById<AppBarLayout>(view, 2131361890)
        if (appBar != null) {
            id = 2131361995
            val filterButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361995)
            if (filterButton != null) {
                id = 2131362009
                val nextButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362009)
                if (nextButton != null) {
                    id = 2131362012
                    val optionsButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362012)
                    if (optionsButton != null) {
                        id = 2131362017
                        val prevButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362017)
                        if (prevButton != null) {
                            id = 2131362272
                            // This child and the toolbar further down are only checked for
                            // presence; neither is passed into NotificationsBinding.
                            if ((androidx.viewbinding.ViewBindings.findChildViewById<FrameLayout>(view, 2131362272)) != null) {
                                id = 2131362390
                                val controlsLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362390)
                                if (controlsLayout != null) {
                                    id = 2131362426
                                    val moreButton = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362426)
                                    if (moreButton != null) {
                                        id = 2131362816
                                        val tabs = androidx.viewbinding.ViewBindings.findChildViewById<TabLayout>(view, 2131362816)
                                        if (tabs != null) {
                                            id = 2131362940
                                            val countText = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362940)
                                            if (countText != null) {
                                                id = 2131363010
                                                if ((androidx.viewbinding.ViewBindings.findChildViewById<MaterialToolbar>(view, 2131363010)) != null) {
                                                    id = 2131363053
                                                    val pager = androidx.viewbinding.ViewBindings.findChildViewById<ViewPager2>(view, 2131363053)
                                                    if (pager != null) {
                                                        // Reached only when every lookup succeeded. The root
                                                        // is cast to CoordinatorLayout, so the inflated
                                                        // layout's root must be one or this cast throws.
                                                        return NotificationsBinding(
                                                            view as CoordinatorLayout, appBar, filterButton,
                                                            nextButton, optionsButton, prevButton, controlsLayout,
                                                            moreButton, tabs, countText, pager
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs when any lookup failed; the id left from the failed step is turned into its
        // resource name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        val root = requireBinding().root
        applyInsets(root, 7, InsetsPaddingListener(9, this))

        val binding = requireBinding()

        // One page per tab; the tab id is handed to the page as an argument.
        pageAdapter = PageAdapter(0, this)
        // Pages are added in the order of viewModel.tabs and keyed by each tab's pageIndex, which
        // is also passed to the page as its tabId argument. Other methods here index
        // viewModel.tabs with the pager position, which relies on this order.
        for (tab in viewModel.tabs) {
            val tabId = tab.pageIndex
            val arguments = Bundle()
            arguments.putInt("tabId", tabId)
            val page = NotificationsFragment()
            page.arguments = arguments
            pageAdapter.addPage(tabId, page)
        }

        // Set adapter for the [binding.pager].
        binding.pager.apply {
            // Assign the [pageAdapter].
            adapter = pageAdapter

            // Keep all pages in memory.
            offscreenPageLimit = pageAdapter.pages.size
        }

        binding.tabs.addOnTabSelectedListener(TabListener(this, binding, 3))

        // Connect the tabs with the pager.
        TabLayoutMediator(binding.tabs, binding.pager, TabTitleStrategy(binding, 21, this)).attach()

        binding.filterButton.apply {
            // Shows the current read filter's title, or the notifications_all string while the
            // filter has no value yet.
            text = getString(viewModel.readFilter.value?.titleId ?: R.string.notifications_all)
            // withAlpha(20) keeps only 20 of 255 alpha, so the tint is faint.
            backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(), R.attr.tabSelectedBackground)).withAlpha(20)
            android.support.v4.media.session.a_2.a(this, 0.97f, 0.0f, false, 6)
            // The toolbar buttons share one listener class and are told apart by an int: 0 here,
            // then 1, 2 and 3 for the options, previous and next buttons.
            setOnClickListener(ToolbarClickListener(this@NotificationsFragment2, 0))
        }

        binding.optionsButton.setOnClickListener(ToolbarClickListener(this, 1))
        binding.prevButton.setOnClickListener(ToolbarClickListener(this, 2))
        binding.nextButton.setOnClickListener(ToolbarClickListener(this, 3))
        binding.moreButton.setOnClickListener(DispatchingClickListener(this, 28, binding))

        // Both LiveData observers use viewLifecycleOwner, so they are removed together with the
        // view rather than with the fragment.
        viewModel.sortOrder.observe(viewLifecycleOwner, FilterSelectionHandler(this, 0)::invoke)
        viewModel.readFilter.observe(viewLifecycleOwner, FilterSelectionHandler(this, 1)::invoke)

        // Observe changes to page count from [viewModel].
        val pageCountFlow = viewModel.pageCount
        val pageCountOwner = viewLifecycleOwner
        // repeatOnLifecycle(STARTED) collects only while the view is at least started. It starts a
        // fresh collection each time the view returns to that state, so the buttons catch up after
        // the screen comes back.
        pageCountOwner.lifecycleScope.launch {
            pageCountOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The emitted value itself is ignored. The buttons are redrawn from the selected
                // tab's refreshCount, and updateCountButtons reads the page count back from the
                // view model.
                pageCountFlow.collect {
                    // Update count buttons to make sure they are in sync.
                    updateCountButtons(viewModel.tabs[requireBinding().tabs.selectedTabPosition].refreshCount)
                }
            }
        }

        // Observe badge count changes from [viewModel].
        val badgeCountsFlow = viewModel.badgeCounts
        val badgeCountsOwner = viewLifecycleOwner
        badgeCountsOwner.lifecycleScope.launch {
            badgeCountsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Same lifecycle-bound pattern as above; every emitted map, null included, goes to
                // updateBadges.
                badgeCountsFlow.collect {
                    updateBadges(it)
                }
            }
        }
    }

    /**
     * Returns the binding; throws if the view has not been created.
     */
    fun requireBinding(): NotificationsBinding {
        // Throws NullPointerException whenever binding is null, for example before createBinding
        // has run.
        return binding!!
    }

    /**
     * Get a title based on [index] of position.
     */
    fun titleAt(index: Int): String? {
        // Returns null both for an index outside viewModel.tabs and for a tab whose categoryId is
        // null. Otherwise categoryId is resolved as a string resource.
        return viewModel.tabs.getOrNull(index)?.categoryId?.let { getString(it) }
    }

    /**
     * Hands the options menu's clicks to its actions; each click closes [window].
     */
    fun onMenuClicked(menu: MenuLayout, window: PopupWindow) {
        // The two-argument PopupMenuActions constructor fixes mode 2, so clicks in this menu run
        // the overflow actions: settings, mark all read, and mark page read.
        menu.itemClickListener = PopupMenuActions(this, window)
    }

    /**
     * Open the downloads fragment.
     */
    override fun openDownloads() {
        // Opens the downloads screen under the key "downloads" through the router.
        router().navigateTo(CommentFormRequest("downloads", FragmentFactory(12), false))
    }

    /**
     * Show a toast indicating that the content is not supported.
     */
    fun showNotSupportedToast() {
        val message = getString(R.string.content_is_not_supported_desc)
        // Shows the not-supported description as a warning toast.
        MediaUtils.showToast(this, ToastCreator.makeWarning(message))
    }

    /**
     * Moves the current tab to its next or previous page, if there is one.
     */
    fun selectAdjacentTab(selectNext: Boolean) {
        // refreshCount is the page the current tab shows, counted from 1, and pageCount.value is
        // the last page. The method returns quietly when the pager position has no tab.
        val currentTab = viewModel.tabs.getOrNull(requireBinding().pager.currentItem) ?: return
        val newCount = if (selectNext) {
            // We want the next page.
            if (currentTab.refreshCount >= viewModel.pageCount.value) {
                return
            } else {
                currentTab.refreshCount + 1
            }
        } else {
            // We want the previous if possible.
            if (currentTab.refreshCount > 1) {
                currentTab.refreshCount - 1
            } else {
                return
            }
        }

        // Reset loading state and reload tab.
        onPagePicked(newCount)
    }

    /**
     * Handles a clicked notification [item].
     */
    fun openItem(item: ContentItem) {
        // onNotificationRead is called only under the UNREAD filter. The hide request is launched
        // on the IO dispatcher for every filter.
        if (viewModel.readFilter.value == ReadFilter.UNREAD) {
            viewModel.onNotificationRead(item)
        }
        viewModel.launchIn(Dispatchers.IO) { HideNotificationLambda(viewModel, item).run() }
    }

    /**
     * Shows the counts of the selected read type in the tab titles and
     * toggles the unread badge.
     */
    fun updateBadges(counts: HashMap<String, List<Int>>?) {
        if (counts != null) {
            // Counts are keyed by the lowercased filter name, so the UNREAD filter reads
            // counts["unread"]. The !! requires readFilter to hold a value here. Each list holds
            // one count per tab index.
            val selectedCounts = counts[viewModel.readFilter.value!!.name.lowercase()]
            selectedCounts?.forEachIndexed { index, count ->
                val title = titleAt(index) ?: return
                val tab = requireBinding().tabs.getTabAt(index)
                if (tab != null) {
                    // The count follows the title in a smaller size.
                    val text = SpannableString("$title  $count")
                    // Example: title "All" and count 5 give "All  5", six characters long. The
                    // span runs from 4 to 6, covering the second space and the count, which is
                    // drawn at 10dp.
                    text.setSpan(AbsoluteSizeSpan(10, true), title.length + 1, text.length, 33)
                    tab.text = text
                }
            }
        }

        // The badge is shown when any entry in the unread list is above zero, whatever filter is
        // selected. A null map or a missing "unread" list hides it.
        var firstUnread: Int? = null
        if (counts != null) {
            val unreadCounts = counts[ReadFilter.UNREAD.name.lowercase()]
            if (unreadCounts != null) {
                firstUnread = unreadCounts.firstOrNull { it > 0 }
            }
        }
        val showBadge = firstUnread != null

        // Update the bottom navigation bar notification badge.
        (activity as? MainActivity)?.updateNotificationBadge(showBadge)

        // The flag is stored as true while the badge shows and deleted otherwise, so a read with
        // the false default matches the badge.
        if (showBadge) {
            viewModel.flowPreferences.preferenceStore.getBoolean("notifications_unread", false).set(true)
        } else {
            viewModel.flowPreferences.preferenceStore.getBoolean("notifications_unread", false).delete()
        }
    }

    /**
     * Switches the current tab to page [newCount] and marks it for reloading.
     */
    override fun onPagePicked(newCount: Int) {
        // Indexes tabs directly with the pager position, so that position must lie inside
        // viewModel.tabs.
        val refreshItem = viewModel.tabs[requireBinding().pager.currentItem]

        // Picking the page the tab already shows does nothing. Otherwise the steps run in order:
        // store the page, flag the tab as loading, reload it, then redraw the buttons for the new
        // page.
        if (refreshItem.refreshCount != newCount) {
            refreshItem.refreshCount = newCount
            refreshItem.updateLoadingState(true)
            refreshItem.reload(false)
            updateCountButtons(newCount)
        }
    }

    /**
     * Updates page count buttons.
     */
    fun updateCountButtons(totalCount: Int) {
        requireBinding().apply {
            // totalCount is the page being shown. Example: with pageCount 4 and totalCount 1, the
            // previous button gets tabTextColor at half alpha and next gets tabSelectedBackground
            // at full alpha; on page 4 the two are reversed.
            prevButton.iconTint = ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(),
                if (totalCount > 1) R.attr.tabSelectedBackground else R.attr.tabTextColor
            ))

            nextButton.iconTint = ColorStateList.valueOf(ThemeColors.resolveColor(requireContext(),
                if (totalCount < viewModel.pageCount.value) R.attr.tabSelectedBackground else R.attr.tabTextColor
            ))

            prevButton.alpha = if (totalCount > 1) 1f else 0.5f
            nextButton.alpha = if (totalCount < viewModel.pageCount.value) 1f else 0.5f

            // The label shows the current page number.
            countText.text = totalCount.toString()
        }
    }

    /**
     * Refreshes the notifications.
     */
    fun onRefresh() {
        // Hands the refresh to the view model, which reloads every tab.
        viewModel.reloadAll()
    }
}
