/*
 * Hosts the bookmark folders screen: an app bar with search, sort and folder buttons above a tab
 * strip and pager whose page 0 is the combined list, followed by one page per folder. The view
 * model supplies folders, tab counts, the search query and preferences. Collectors started in
 * onViewInflated reload the child pages when the view type, sort key, sort order or query changes,
 * and retitle the tabs when counts change. Events from the view model's channel are either handled
 * here, updating the matching folder page and page 0, or passed on to a shared collector.
 * Throughout, a folder's page index is its list index plus one.
 */
package app.folders

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.Kifork
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.transform
import app.events.UiEvent
import ru.zenvavo.client.model.Toast
import kotlinx.coroutines.launch
import app.bookmarks.BookmarksViewType
import app.bookmarks.folder.BookmarkFoldersFragment
import app.bookmarks.folder.FolderActionListener
import app.bookmarks.folder.FolderPickerFragment
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel
import app.bookmarks.folder.FolderEditListener
import app.content.ContentHelper
import app.filter.SortOrder
import app.helpers.ThemeColors
import app.media.util.BookmarksHost
import app.downloads2.DownloadsFragment
import app.navigation.router
import app.pager.PageAdapter
import app.recycler.ItemActionListener
import app.reader.intent.ReaderIntentBuilder
import app.recycler.ProfileEventHandler
import app.ui.actions2.ControlsSheetListener
import app.ui.binding.AppBarBinding2
import app.filter2.Filter
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.source.SourceType
import main.Screens
import screen.ValueListener
import ui.base.BaseFragment

/**
 * Acts as the listener for its pages, folder dialogs and the controls sheet; most callbacks below
 * forward to the view model or route an event to the right page.
 */
class BookmarksFragment2 : BaseFragment<AppBarBinding2>(),
        ItemActionListener, FolderActionListener, ProfileEventHandler, BookmarksHost, ControlsSheetListener {

    /**
     * Scoped to this fragment, so the folder list, counts and tabsReady flag outlive a re-created
     * view but not the fragment.
     */
    val viewModel by viewModels<FoldersViewModel>()
    /**
     * Created once per inflation; it is attached to buttonSearch whenever the query text is
     * non-empty.
     */
    lateinit var searchBadgeDrawable: BadgeDrawable
    lateinit var pageAdapter: PageAdapter
    lateinit var tabLayoutMediator: TabLayoutMediator
    var pendingAction: TabLayout.OnTabSelectedListener? = null

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Each preference change reloads the child pages when its value differs from the last one seen
        val listItemPreference = viewModel.flowPreferences.bookmarksViewType
        val listItemOwner = viewLifecycleOwner
        // The starting value is read before collecting, so an emission equal to what is already
        // shown causes no reload.
        var listItem = listItemPreference.get()
        val listItemFlow = listItemPreference.asFlow()
        listItemOwner.lifecycleScope.launch {
            listItemFlow.collect {
                if (it != listItem) {
                    listItem = it
                    refreshChildFragments(this@BookmarksFragment2)
                }
            }
        }
        // The sort key is read by name with the default "name"; onTabSelected writes the same key.
        val sortByPreference = viewModel.flowPreferences.preferenceStore.getString("bookmarks_sort_by", "name")
        val sortByOwner = viewLifecycleOwner
        var sortBy = sortByPreference.get()
        val sortByFlow = sortByPreference.asFlow()
        sortByOwner.lifecycleScope.launch {
            sortByFlow.collect {
                if (it != sortBy) {
                    sortBy = it
                    refreshChildFragments(this@BookmarksFragment2)
                }
            }
        }
        val sortOrderPreference = viewModel.flowPreferences.bookmarksListOrder
        val sortOrderOwner = viewLifecycleOwner
        var sortOrder = sortOrderPreference.get()
        val sortOrderFlow = sortOrderPreference.asFlow()
        sortOrderOwner.lifecycleScope.launch {
            sortOrderFlow.collect {
                if (it != sortOrder) {
                    sortOrder = it
                    refreshChildFragments(this@BookmarksFragment2)
                }
            }
        }
        // The observed value is not passed on; each page is only told to reload.
        viewModel.searchQuery.observe(viewLifecycleOwner) { refreshChildFragments(this) }
        // New counts retitle every tab through updateTabTitles.
        viewModel.tabCounts.observe(viewLifecycleOwner) { reloadTabTitles(this) }

        // The top inset becomes the app bar's top padding, so the bar's content clears the top
        // system inset.
        applyWindowInsets(binding.root, 7) { insets ->
            binding.appBarLayout.updatePadding(top = insets.top)
        }
        with(binding) {
            // A user id removes the row's start margin and adds an end margin; the same test below
            // decides whether the back and search buttons or the open search card show.
            if (viewModel.user?.id !== null) {
                linearLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    marginStart = 0
                    marginEnd = android.support.v4.media.session.a_2.u(12)
                }
            }
            buttonSort.setOnClickListener(::onMenuItemClick)
            buttonSearch.setOnClickListener(::onMenuItemClick)
            // Offsets and colour are set once here; the BadgeUtils calls below only attach or
            // detach this same badge.
            searchBadgeDrawable = BadgeDrawable.create(requireContext()).apply {
                horizontalOffset = android.support.v4.media.session.a_2.u(9)
                verticalOffset = android.support.v4.media.session.a_2.u(16)
                backgroundColor = ThemeColors.resolveColor(requireContext(), 2130969727)
            }
            buttonBack.setOnClickListener(::onMenuItemClick)
            buttonFolders.setOnClickListener(::onMenuItemClick)
            textViewTitle.text = viewModel.user?.username
            textViewTitle.isVisible = viewModel.user != null
            buttonBack.isVisible = viewModel.user?.id !== null
            cardViewSearch.isGone = viewModel.user?.id !== null
            buttonSearch.isVisible = viewModel.user?.id !== null
            // Folder management is offered only when the view model reports the current user.
            buttonFolders.isVisible = viewModel.isCurrentUser()
            searchView.apply {
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        // Storing the query reloads the pages through the observer above, and the
                        // counts are reloaded for the filtered result.
                        viewModel.searchQuery.setValue(query)
                        viewModel.launchTotalCount()
                        binding.searchView.clearFocus()
                        return true
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        val badge = searchBadgeDrawable
                        // Any typed text shows the badge on buttonSearch, so an active query stays
                        // marked after the card hides; clearing the text removes it.
                        if (newText.length > 0) {
                            com.google.android.material.badge.BadgeUtils.attachBadgeDrawable(badge, binding.buttonSearch)
                        } else {
                            com.google.android.material.badge.BadgeUtils.detachBadgeDrawable(badge, binding.buttonSearch)
                        }
                        return true
                    }
                })
                // Visibility follows focus only after 50 ms, on the view's lifecycleScope.
                val focusOwner = viewLifecycleOwner
                setOnQueryTextFocusChangeListener { _, hasFocus ->
                    focusOwner.lifecycleScope.launch {
                        delay(50)
                        setSearchVisible(hasFocus)
                    }
                }
            }
            // Each inflation builds its own adapter and mediator: a pager takes only a fresh adapter
            // (it restores its pages into it), and the folders fill its pages again.
            pageAdapter = PageAdapter(0, this@BookmarksFragment2)
            with(viewPager) {
                adapter = pageAdapter
            }
            // The tab callback sets no text; titles come later from setTabBadge through
            // updateTabTitles.
            tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager) { _, _ -> }.apply {
                attach()
            }
        }
        val foldersFlow = viewModel.folders
        // The folder pages follow the folders (FolderStateCollector's kind 0), which also titles the tabs.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycleCollectSuspend(viewLifecycleOwner, foldersFlow, this@BookmarksFragment2)
        }
        val events = viewModel.eventChannel.receiveAsFlow()
        // handleEvent has no case for a toast, a folder renamed or one deleted, nor tells the catalog of a moved title: those go to FolderStateCollector's kind 1.
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the four listed types reach the collector; every other event is handled here by
            // handleEvent and not emitted.
            repeatOnLifecycleUiEventsSuspend(viewLifecycleOwner, events.transform { if (it is Toast || it is ChangeFolderEvent || it is DeleteFolderEvent || it is BookmarkChangeEvent) emit(it as UiEvent) else handleEvent(it) }, this@BookmarksFragment2)
        }
    }

    /**
     * Shared click handler for the four app bar buttons, chosen by view id.
     */
    private fun onMenuItemClick(view: View) {
        when (view.id) {
            R.id.buttonBack -> {
                // Back first lets navigateUp clear a search or leave; the router exits here only
                // when navigateUp returns false.
                if (!navigateUp()) router().exit()
            }
            R.id.buttonSort -> {
                FoldersSortMenuFragment().show(childFragmentManager, null)
            }
            R.id.buttonFolders -> {
                BookmarkFoldersFragment().show(childFragmentManager, null)
            }
            R.id.buttonSearch -> {
                setSearchVisible(true)
            }
        }
    }

    /**
     * Returns true when it consumed the back step. With a user id and the query "abc", the search
     * is reset; with a user id and an empty query, the router exits; without a user id, nothing
     * happens and false is returned.
     */
    override fun navigateUp(): Boolean {
        if ((viewModel.user?.id !== null) && binding.searchView.query.length > 0) {
            // An empty query is not submitted by the view, so searchQuery is emptied here and the
            // total count is reloaded.
            binding.searchView.setQuery("", true)
            viewModel.searchQuery.setValue("")
            viewModel.launchTotalCount()
            com.google.android.material.badge.BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, binding.buttonSearch)
            // The card is hidden only if open, since setSearchVisible(false) also shows
            // buttonSearch and the title again.
            if (binding.cardViewSearch.isVisible) {
                setSearchVisible(false)
            }
            return true
        }
        if (viewModel.user?.id !== null) {
            router().exit()
            return true
        }
        return false
    }

    /**
     * Swaps between the search card and the title row, changing the back icon with the mode; on
     * hiding, the badge follows whether the query still has text.
     */
    fun setSearchVisible(visible: Boolean) {
        with(binding) {
            if (visible) {
                cardViewSearch.isVisible = true
                buttonSearch.isVisible = false
                buttonBack.isVisible = true
                textViewTitle.isVisible = false
                buttonBack.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ui_arrow_back))
                // Focus fires the focus listener, which after its delay calls this again with
                // true; that repeat leaves the same state.
                searchView.requestFocus()
            } else {
                cardViewSearch.isVisible = false
                buttonSearch.isVisible = true
                textViewTitle.isVisible = true
                buttonBack.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ui_arrow_back_material))
                if (searchView.query.length > 0) {
                    com.google.android.material.badge.BadgeUtils.attachBadgeDrawable(searchBadgeDrawable, buttonSearch)
                } else {
                    com.google.android.material.badge.BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, buttonSearch)
                }
            }
        }
    }

    /**
     * Position picks the preference the controls sheet changed, and folderId is an index into that
     * option list, not a folder id. Example: position 2 with folderId 1 stores
     * SortOrder.values()[1], and the preference collector then reloads the pages.
     */
    override fun onTabSelected(position: Int, folderId: Int, query: String) {
        when (position) {
            0 -> viewModel.flowPreferences.bookmarksViewType.set(BookmarksViewType.values()[folderId])
            // An index outside lazyState's list returns without writing.
            1 -> viewModel.flowPreferences.preferenceStore.getString("bookmarks_sort_by", "name").set(viewModel.lazyState.value.getOrNull(folderId)?.id ?: return)
            2 -> viewModel.flowPreferences.bookmarksListOrder.set(SortOrder.values()[folderId])
        }
    }

    /**
     * A null type is ignored. Otherwise the counts are cleared, the folders are replaced by
     * ContentHelper's list for the source's columnCount, the pager loses its adapter, and totals
     * are reloaded with refreshFolders set.
     */
    override fun onSourceSelected(type: SourceType?) {
        val sourceType = type ?: return
        binding.run {
            viewModel.tabCounts.dispatchValue(null, false)
            viewModel.folders.value = ContentHelper.getFolders(sourceType.columnCount) as List<Folder>
            viewPager.adapter = null
            viewModel.launchTotalCount(refreshFolders = true)
        }
    }

    /**
     * Index 0 is the combined tab with a fixed title, and index i maps to folders[i - 1]. Example:
     * index 2, with folders[1].id 7 and tabCounts[7] = ("Done", 3), gives the title Done with
     * badge 3. Without a count entry, the folder's name and order are used. A page with no
     * matching folder is skipped.
     */
    fun updateTabTitles(folders: List<Folder>?) {
        if (folders == null) return
        for (index in 0 until pageAdapter.fragments.size) {
            val folder: Folder? = when (index) {
                0 -> null
                else -> folders.getOrNull(index - 1) ?: continue
            }
            val title: String = when (index) {
                0 -> "Все"
                else -> folder?.let { viewModel.tabCounts.value?.get(it.id) }?.first ?: folder?.name ?: continue
            }
            val counts = viewModel.tabCounts.value
            // The combined tab's count is stored under key 0.
            val count: Pair<String, Int>? = if (index == 0) counts?.get(0) else folder?.let { counts?.get(it.id) }
            val totalCount: Int = count?.second ?: folder?.order ?: 0
            setTabBadge(index, totalCount, title)
        }
    }

    override fun updateFolders(folders: List<Folder>, loading: androidx.lifecycle.MutableLiveData<Boolean>) {
        viewModel.batchDelete(folders, loading)
    }

    override fun reloadFolders() {
        viewModel.launchTotalCount()
    }

    override fun updateFolder(folderId: Int, newName: String, newPrivate: Boolean, isPublic: Boolean, order: Int, next: androidx.lifecycle.MutableLiveData<Boolean>, reLoading: FolderEditListener?) {
        viewModel.updateFolder(folderId, newName, newPrivate, isPublic, order, next, reLoading)
    }

    override fun createFolder(title: String, loading: androidx.lifecycle.MutableLiveData<Boolean>, onGranted: ((Any?) -> Any?)?, reset: ((Any?) -> Any?)?) {
        viewModel.createFolder(title, loading, onGranted, reset)
    }

    override fun moveBookmark(folder: Folder?, media: Media?, bookmark: Bookmark?) {
        if (media !== null) {
            // A null media does nothing. A folder becomes a new Bookmark with id -1L and that
            // folder's id; a null folder passes null next to the existing bookmark.
            viewModel.insertBookmark(media, if (folder !== null) Bookmark(-1L, folder.id) else null, bookmark)
        }
    }

    override fun onFolderAction(folder: Folder, moveTo: Int, loading: androidx.lifecycle.MutableLiveData<Boolean>) {
        viewModel.deleteFolder(folder.id, moveTo, loading)
    }

    override val isUserLoggedIn: Boolean
        get() = viewModel.user?.id !== null

    override fun getFolders(): List<Folder>? = viewModel.folders.value

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AppBarBinding2 =
        AppBarBinding2.inflate(inflater, container, false)

    /**
     * Only checks the payload: a null payload throws IllegalStateException, and anything else is
     * ignored.
     */
    override fun onEvent(event: Int, payload: Any?) {
        checkNotNull(payload)
    }

    fun uploadPreview(file: Media, mediaId: Int?) {
        val navigator = router()
        // The title page, as the title lists open it; it reads the title's bookmark itself, so
        // [mediaId] (the bookmark's folder) is not handed on.
        navigator.navigateTo(Screens.preview(file))
    }

    fun openChapter(model: BookmarkModel, chapter: Chapter?) {
        // When s3.b_2.u(this) returns null, the method returns without launching.
        val navigator = s3.b_2.u(this) ?: return
        val launcher = ReaderIntentBuilder(requireContext(), model.media, false)
        launcher.setChapter(chapter)
        // The branch, bookmark and bookmarked chapter id extras are added only when the view model
        // reports the current user; the branch is the chapter's first one, if any.
        val branch: Branch? = if (viewModel.isCurrentUser()) chapter?.branches?.firstOrNull() else null
        val intent = launcher.intent
        if (branch !== null) {
            intent.putExtra("ru.zenvavo.reader.branch", branch)
        }
        val bookmark: Bookmark? = if (viewModel.isCurrentUser()) model.bookmark else null
        if (bookmark !== null) {
            intent.putExtra("ru.zenvavo.extra.bookmark", bookmark)
        }
        val contentId: Long? = if (viewModel.isCurrentUser()) model.chapter?.id else null
        if (contentId !== null) {
            intent.putExtra("ru.zenvavo.extra.bookmark_content_id", contentId)
        }
        navigator.launch(launcher.intent)
    }

    fun openFoldersSheet(model: BookmarkModel) {
        val fragment = FolderPickerFragment().apply {
            arguments = Bundle().apply {
                // A null media or bookmark leaves its key out of the arguments instead of storing
                // null.
                if (model.media !== null) {
                    putParcelable("media", model.media)
                }

                if (model.bookmark !== null) {
                    putParcelable("bookmark", model.bookmark)
                }
            }
        }
        fragment.show(childFragmentManager, "FoldersBottomSheet")
    }

    override fun onControlsSheetResult(tagType: String?, index: Int?, value: Any?) {
        // A null index or a value that is not an Int ends the call; a null tag becomes an empty
        // string.
        onTabSelected(index ?: return, value as? Int ?: return, tagType.orEmpty())
    }

    /**
     * Routes each handled event to the affected folder's page and to page 0, the combined list.
     */
    override fun handleEvent(event: Any) {
        when (event) {
            is BookmarkChangeEvent -> {
                // Counts are reloaded first. Then kind 3 with the media id goes to the folder the
                // bookmark left, and kind 1 with the model goes to the folder it joined.
                reloadBookmarks()
                if (event.prevStatus !== null) {
                    dispatchToFolderPage(event.prevStatus!!, 3, event.mediaId)
                }
                if (event.model !== null && event.status !== null) {
                    dispatchToFolderPage(event.status!!, 1, event.model!!)
                }
            }
            is CreateFolderEvent -> {
                // The folder is appended only if absent and only when the held list is an
                // ArrayList; the tab, count entry and page are added in either case.
                if (viewModel.folders.value?.firstOrNull { it.id == event.folder.id } === null) {
                    (viewModel.folders.value as? ArrayList<Folder>)?.add(event.folder)
                }

                viewModel.addTab(event.folder.id)
                viewModel.tabCounts.value?.set(event.folder.id, Pair(event.folder.name, event.folder.order))

                val page = BookmarksFragment()
                page.arguments = Bundle().apply {
                    putInt("folderId", event.folder.id)
                }
                pageAdapter.addPage(event.folder.id, page)
                // addPage puts the new page last, so the insertion is notified at fragments.size -
                // 1.
                pageAdapter.notifyItemInserted(pageAdapter.fragments.size - 1)
                reloadTabTitles(this)
            }
            is UpdateContentEvent -> {
                // The folder's list index plus one gives its page, and page 0 gets the same
                // chapter update.
                viewModel.folders.value?.indexOfFirst { it.id == event.bookmark.status }?.let {
                    (pageAdapter.getFragmentAt(it + 1) as? BookmarksFragment)?.updateChapter(event.mediaId, event.chapter, event.itemNumber)
                    (pageAdapter.getFragmentAt(0) as? BookmarksFragment)?.updateChapter(event.mediaId, event.chapter, event.itemNumber)
                }
            }
            is RatingEvent -> {
                // A folder that is not found (-1) updates no page; a null rating is sent as an
                // empty string.
                viewModel.folders.value?.indexOfFirst { it.id == event.folderId }?.takeIf { it != -1 }?.let {
                    (pageAdapter.getFragmentAt(it + 1) as? BookmarksFragment)?.updateMediaStatus(event.mediaId, event.rating ?.toString() ?: "")
                    (pageAdapter.getFragmentAt(0) as? BookmarksFragment)?.updateMediaStatus(event.mediaId, event.rating ?.toString() ?: "")
                }
            }
        }
    }

    /**
     * Sends eventId and value to the folder's page (list index plus one) and to page 0; without a
     * folder list, nothing is sent.
     */
    fun dispatchToFolderPage(folderId: Int, eventId: Int, value: Any?) {
        val folders: List<Folder> = viewModel.folders.value ?: return
        val index: Int = folders.indexOfFirst { it.id == folderId }
        (pageAdapter.getFragmentAt(index + 1) as? BookmarksFragment).let {
            it?.onBookmarkChanged(eventId, value)
        }
        (pageAdapter.getFragmentAt(0) as? BookmarksFragment).let {
            it?.onBookmarkChanged(eventId, value)
        }
    }

    fun reloadBookmarks() {
        viewModel.launchTotalCount()
    }

    /**
     * Hiding clears search focus when a binding exists. On the first showing, tabsReady is set and
     * the selected tab is prefetched. onResume does the same, and because the flag lives in the
     * view model, whichever runs first does it once.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hasBinding()) binding.searchView.clearFocus()
        if (hidden) return
        if (!viewModel.tabsReady) {
            viewModel.tabsReady = true
            viewModel.prefetchTabs(viewModel.selectedTab)
        }
    }

    override fun onDestroyView() {
        // The mediator from this inflation is detached before the view goes; onViewInflated builds
        // a new one next time.
        tabLayoutMediator.detach()
        Kifork.report()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Only a resumed, visible fragment prefetches; a hidden one waits for onHiddenChanged.
        if (isResumed && !isHidden && !viewModel.tabsReady) {
            viewModel.tabsReady = true
            (viewModel.prefetchTabs(viewModel.selectedTab))
        }
    }

    /**
     * A count above zero appends two spaces and the number, sized 10 dp from title.length + 1.
     * Example: "Read" with 12 gives "Read  12", and the span covers indices 5 to 7, the second
     * space and 12. Zero or less shows just the title; a missing binding or tab does nothing.
     */
    fun setTabBadge(index: Int, count: Int, title: String) {
        val tab = if (hasBinding()) binding.tabLayout.getTabAt(index) else null
        if (tab !== null) {
            val text: CharSequence = if (count > 0) {
                SpannableString("$title  $count").apply {
                    setSpan(
                        AbsoluteSizeSpan(10, true),
                        title.length + 1,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else title
            tab.text = text
        }
    }

    override fun openDownloads() {
        // Opens downloads as a new screen keyed "downloads", which builds a DownloadsFragment when
        // needed.
        router().navigateTo(ValueListener("downloads", { DownloadsFragment() }, false))
    }

    /** A page's error row's retry (ToggleClickListener 1) loads the pages again. */
    override fun notifyChanged() = refreshChildFragments(this)

    companion object {

        // Only BookmarksFragment children are reloaded, each with reload(true); other children,
        // such as sheets shown on childFragmentManager, are skipped.
        fun refreshChildFragments(fragment: BookmarksFragment2) {
            for (child in fragment.childFragmentManager.fragments) {
                if (child is BookmarksFragment) {
                    child.reload(true)
                }
            }
        }

        fun reloadTabTitles(fragment: BookmarksFragment2) {
            // Reads the current folder list, so a null list leaves the titles unchanged.
            fragment.updateTabTitles(fragment.viewModel.folders.value)
        }
    }
}
