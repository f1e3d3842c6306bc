/*
 * Shows a paged grid of catalog media with filter and sort buttons, pull-to-refresh and load-more
 * scrolling, all driven by CatalogPresenter. onViewCreated wires the grid, buttons and refresh,
 * then observes the presenter's search query, filter query, sort, sort order and loading state,
 * each bound to the view's lifecycle. Sort choices are kept per source in a string-set preference
 * of "<source>-<sort>" entries, written in onFilterSelected and read back in onSourceSelected.
 * Folder events change the folder of matching media both in the presenter's item list and in the
 * adapter's rows, redrawing only the rows that changed. Each filter or sort reset clears the
 * scroll listener first, so paging starts over.
 */
package app.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import catalog.model.FilterItem
import catalog.model.MediaItem2
import catalog.model.TagGroupItem
import app.text.links.HeaderSpanSizeLookup
import app.errors.LibraryView
import app.filter.SortOrder
import app.folders.BookmarkChangeEvent
import app.folders.ChangeFolderEvent
import app.folders.DeleteFolderEvent
import app.helpers.ThemeColors
import app.insets.InsetsPaddingListener
import app.insets.LiveDataObserver
import androidx.lifecycle.MutableLiveData
import app.main.MainViewModel
import app.catalog.CatalogMenuListener
import screen.ValueListener
import search.QueryHandler
import app.navigation.router
import app.ban.LoadMoreScrollListener
import ui.base.ReaderNavigationListener
import app.recycler.FilterActionListener
import app.recycler.ItemActionListener
import app.recycler.ProfileEventHandler
import api.SourceLookup
import app.recycler.RecyclerUtils
import app.ui.actions2.ControlsSheetListener
import app.pages.EventListener
import app.ui.binding.CatalogBinding
import app.ui.delegates.FavouriteBinder
import app.ui.dispatch.CaseDispatcher
import app.ui.fragment.FragmentFactory
import app.ui.helpers.FiltersFragment
import app.ui.delegates.ContentDelegateSet
import ui.base.BaseFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.client.model.filter.IndependentFilter
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.preview.person.ExtendedPerson
import ru.zenvavo.ui.widgets.LibAppBarLayout

class CatalogFragment : BaseFragment<CatalogBinding>(),
    QueryHandler,
    LibraryView,
    ItemActionListener,
    ProfileEventHandler,
    FilterActionListener,
    EventListener,
    ReaderNavigationListener,
    ControlsSheetListener {
    /**
     * Set in onViewCreated for each new view; every reset of filters, sort or loading calls reset
     * on it so load-more paging starts over, and the safe calls skip this while no view has been
     * made.
     */
    var scrollListener: LoadMoreScrollListener? = null
    /**
     * Scoped to this fragment, while mainViewModel is shared with the hosting activity and its
     * other fragments.
     */
    val viewModel: CatalogPresenter by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Built once per fragment and reused by every view of the list, unlike the decoration, which
     * is rebuilt for each view.
     */
    val catalogAdapter: ContentDelegateSet by lazy { CatalogLazyProvider(this, 0)() as ContentDelegateSet }
    // Made for each view of the list, and dropped with that view.
    private var decorationOfView: HeaderSpanSizeLookup? = null
    private val decoration: HeaderSpanSizeLookup
        get() = decorationOfView ?: (CatalogLazyProvider(this, 3)() as HeaderSpanSizeLookup).also { decorationOfView = it }
    val sortListener = CatalogMenuListener(this, 5)
    /** The filter sheet, made once; the filter button opens it and its coordinator is the presenter. */
    val stateController = lazy { FiltersFragment() }

    override fun getRecyclerView(): RecyclerView = binding.recyclerView

    override fun getAppBarLayout(): AppBarLayout = binding.appBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(view, 7, InsetsPaddingListener(10, this))

        val color = ThemeColors.resolveColor(requireContext(), 2130968908)
        binding.appBar.setBackgroundColor(color)

        val padding = resources.getDimension(2131165271)
        val padding1 = padding.toInt()
        // setupGrid must leave a layout manager on the list, since the block below dereferences it
        // with !! and casts it to GridLayoutManager.
        RecyclerUtils.setupGrid(binding.recyclerView, padding1, decoration)

        with(binding.recyclerView) {
            setClipToPadding(false)
            // The listener is kept in scrollListener as well as added to the list, so reset calls
            // can reach it later.
            val listener = LoadMoreScrollListener(this@CatalogFragment, layoutManager!!)
            scrollListener = listener
            addOnScrollListener(listener)
            adapter = catalogAdapter
            setHasFixedSize(true)
            // Passes the grid manager to the presenter's preferences so the saved cards count
            // reaches the grid for this view.
            viewModel.flowPreferences.bindCardsCount(layoutManager as GridLayoutManager, this@CatalogFragment)
        }

        val buttonFilter = binding.buttonFilter
        android.support.v4.media.session.a_2.e(buttonFilter, android.support.v4.media.session.a_2.s(16.0f), null, 0.97f, 2)
        val buttonSort = binding.buttonSort
        android.support.v4.media.session.a_2.e(buttonSort, android.support.v4.media.session.a_2.s(16.0f), null, 0.97f, 2)
        buttonFilter.setOnClickListener(CatalogMenuListener(this, 0))
        buttonSort.setOnClickListener(CatalogMenuListener(this, 1))

        val progressColor = ThemeColors.resolveColor(requireContext(), 2130968863)

        with(binding.swipeRefresh) {
            // A pull to refresh is handled by CatalogFiltersCallback; the spinner is only hidden
            // again by the loadingState observer below.
            setOnRefreshListener(CatalogFiltersCallback(this@CatalogFragment))
            setProgressBackgroundColorSchemeColor(progressColor)
            setColorSchemeColors(ThemeColors.resolveColor(requireContext(), 2130968901))
        }

        val catalogOwner = viewLifecycleOwner
        // Collects the presenter's ui state only while the view lifecycle scope is alive, so it
        // stops when the view is destroyed.
        catalogOwner.lifecycleScope.launch { FolderListLifecycleJob(catalogOwner, viewModel.uiState, this@CatalogFragment) }

        // Folder filters only exist for a signed-in account
        if (viewModel.authManager.isLoggedIn()) {
            val folders = viewModel.folders
            val foldersOwner = viewLifecycleOwner
            foldersOwner.lifecycleScope.launch { FolderFilterLifecycleJob(foldersOwner, folders, this@CatalogFragment) }
        }

        // Each observer uses viewLifecycleOwner, so it is removed with the view and added again
        // for the next one, never doubled.
        viewModel.searchQuery.observe(viewLifecycleOwner, LiveDataObserver(5, CatalogStateObserver(this, 0)))
        viewModel.query().observe(viewLifecycleOwner, LiveDataObserver(5, CatalogStateObserver(this, 1)))
        viewModel.sortBy.observe(viewLifecycleOwner, LiveDataObserver(5, CatalogStateObserver(this, 2)))
        viewModel.sortOrder.observe(viewLifecycleOwner, LiveDataObserver(5, CatalogStateObserver(this, 3)))
        // Only a false loading state stops the refresh spinner; a true one leaves it as it is.
        viewModel.loadingState.observe(viewLifecycleOwner, LiveDataObserver(5) { if (!it) binding.swipeRefresh.isRefreshing = false })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The decoration goes with its view; the next view makes its own.
        decoration.resetSpanIndexCache()
        decorationOfView = null
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CatalogBinding {
        val view = inflater.inflate(NPFog.d(2071641636), container, false)
        // id always holds the last view looked up, so when a lookup returns null the exception
        // below names that missing view.
        var id = 2131361890
        // Each required view is looked up in turn, and a binding is returned only when every one
        // of them is found.
        val appBar = androidx.viewbinding.ViewBindings.findChildViewById<LibAppBarLayout>(view, 2131361890)
        if (appBar != null) {
            id = 2131361995
            val buttonFilter = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361995)
            if (buttonFilter != null) {
                id = 2131362043
                val buttonSort = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131362043)
                if (buttonSort != null) {
                    id = 2131362672
                    val progress = androidx.viewbinding.ViewBindings.findChildViewById<CircularProgressIndicator>(view, 2131362672)
                    if (progress != null) {
                        id = 2131362692
                        val recycler = androidx.viewbinding.ViewBindings.findChildViewById<RecyclerView>(view, 2131362692)
                        if (recycler != null) {
                            id = 2131362798
                            val swipeRefresh = androidx.viewbinding.ViewBindings.findChildViewById<SwipeRefreshLayout>(view, 2131362798)
                            if (swipeRefresh != null) {
                                id = 2131363010
                                val toolbar = androidx.viewbinding.ViewBindings.findChildViewById<MaterialToolbar>(view, 2131363010)
                                if (toolbar != null) {
                                    return CatalogBinding(view as CoordinatorLayout, appBar, buttonFilter, buttonSort,
                                        progress, recycler, swipeRefresh, toolbar)
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        val controlsSheet = stateController.value
        // Set on each inflation so the cached sheet always reports to this fragment's presenter.
        controlsSheet.coordinator = viewModel
        mainViewModel.visibleFlag.observe(viewLifecycleOwner, LiveDataObserver(5, CatalogStateObserver(this, 4)))
    }

    fun setLoading(isLoading: Boolean) {
        // With isLoading true the app bar is also expanded so the top of the reloaded list shows.
        scrollListener?.reset()

        if (isLoading) {
            binding.appBar.setExpanded(true, true)
        }
        viewModel.reset(isLoading)
    }

    override fun clearFilters() {
        scrollListener?.reset()
        viewModel.query().value = null
    }

    override fun onSourceSelected(selected: SourceType?) {
        // The filter query is cleared before the sort is restored, so the new source starts
        // without the old source's filters.
        viewModel.query().value = null

        // Restore the sort saved for this source; entries are stored as "<source>-<sort>"
        val prefs = viewModel.flowPreferences.preferenceStore.getStringSet("catalog_sort_by")
        // Null when nothing has been stored yet, in which case no sort is restored.
        val sortBySourceSource = prefs.get() as Set<String>?

        val preferredSort = sortBySourceSource
            ?.firstOrNull { it.substringBefore("-") == selected?.apiSlug }
            ?.let { it.substringAfter("-", it) }
        if (preferredSort != null) {
            viewModel.sortBy.postValue(preferredSort)
        }

        resetFilters()
    }

    override fun showTeam(team: Team) {

    }

    override fun showPerson(person: ExtendedPerson) {

    }

    override fun showPersonDialog(person: ExtendedPerson?, loading: MutableLiveData<*>?, v: FavouriteBinder?) {

    }

    override fun onEvent(event: Any) {
        when (event) {
            is BookmarkChangeEvent -> {
                val currentItems = viewModel.items.value
                if (currentItems != null) {
                    // The presenter's list is matched by timestamp against the event's media id; a
                    // miss gives -1, and getOrNull then leaves that list untouched.
                    val targetIndex = currentItems.indexOfFirst { it.timestamp == event.mediaId }

                    // Stays null when the event has no status or the id is not among the loaded
                    // folders, which clears the item's folder.
                    var targetFolder: Folder? = null
                    val folderId = event.status
                    if (folderId != null) {
                        val folders = viewModel.folders.value
                        if (folders != null) {
                            targetFolder = folders.firstOrNull { it.id == folderId }
                        }
                    }
                    viewModel.items.value?.getOrNull(targetIndex)?.folder = targetFolder

                    val itemsList = catalogAdapter.items
                    val position = itemsList.indexOfFirst { it is MediaItem2 && it.media.timestamp == event.mediaId }
                    // The adapter rows are searched on their own, and a media with no row ends the
                    // handling here.
                    if (position == -1) {
                        return
                    }
                    val item = catalogAdapter.items[position] as MediaItem2
                    item.media.folder = targetFolder
                    // A non-null payload asks the adapter for a partial rebind of this one row
                    // instead of a full one.
                    catalogAdapter.notifyItemChanged(position, Unit)
                }
            }

            is ChangeFolderEvent -> {
                val currentItems = viewModel.items.value
                if (currentItems != null) {
                    currentItems.forEach { item ->
                        if (item.folder?.id == event.folder.id) {
                            // Every item whose folder has the event's id gets the new folder
                            // object, so renamed or edited folders show at once.
                            item.folder = event.folder
                        }
                    }
                }

                val itemsList = catalogAdapter.items
                itemsList?.forEachIndexed { index, item ->
                    if (item is MediaItem2 && item.media.folder?.id == event.folder.id) {
                        item.media.folder = event.folder
                        // Each matching row is notified separately, so untouched rows are not
                        // redrawn.
                        catalogAdapter.notifyItemChanged(index, Unit)
                    }
                }
            }

            is DeleteFolderEvent -> {
                // Items of the deleted folder move to the replacement folder, or to none when it is -1
                val unselectFolder = if (event.moveTo != -1) {
                    // An id that is not among the loaded folders also yields null, leaving the
                    // items without a folder.
                    viewModel.folders.value?.firstOrNull { it.id == event.moveTo }
                } else null

                val currentItems = viewModel.items.value
                if (currentItems != null) {
                    currentItems.forEach { item ->
                        if (item.folder?.id == event.folderId) {
                            item.folder = unselectFolder
                        }
                    }
                }

                val itemsList = catalogAdapter.items
                itemsList?.forEachIndexed { index, item ->
                    if (item is MediaItem2 && item.media.folder?.id == event.folderId) {
                        item.media.folder = unselectFolder
                        catalogAdapter.notifyItemChanged(index, Unit)
                    }
                }
            }

            is Bundle -> {
                // What the catalog is opened with (NavigationDelegate.openCatalog): its sort, and its
                // filters chosen in place of the sheet's selection once the sheet's rows have loaded
                // (a group's filters, such as genres, are in its list; the others are rows).
                event.getString("sort")?.let { viewModel.sortBy.setValue(it) }
                // Without a filters list only the sort is applied and no reload is started here.
                val filters = event.getParcelableArrayList<IndependentFilter>("filters") ?: return
                lifecycleScope.launch {
                    // Waits for the running load so the sheet's rows exist before matching; the
                    // matching rows get page 1 and apply then runs with them.
                    viewModel.loadJob.join()
                    viewModel.reset()
                    // Group rows are flattened into their children and other rows kept as they
                    // are, so both kinds are matched by tag and filter id.
                    val rows = (viewModel.items().value as List<*>?).orEmpty().flatMap { (it as? TagGroupItem)?.items ?: listOf(it) }
                    rows.filterIsInstance<FilterItem>().filter { row -> filters.any { it.tag == row.query && it.id == row.filter.id } }.forEach { it.page = 1 }
                    viewModel.apply()
                }
            }
        }
    }

    override fun showMedia(media: Media, chapterIndex: Int?) {
        // The route key carries the media timestamp, so each media gets its own preview screen
        // entry.
        router().navigateTo(ValueListener("preview_" + media.timestamp,
            CaseDispatcher(media, 16, chapterIndex),
            false))
    }

    override fun onControlsSheetResult(tagType: String?, index: Int?, value: Any?) {
        // Returns without any change when the index is null or the value is not an Int.
        onFilterSelected(index ?: return, value as? Int ?: return, tagType)
    }

    override fun onFilterSelected(tabIndex: Int, sel: Int, item: String?) {
        when (tabIndex) {
            0 -> {
                // An out-of-range index gives null, so nothing is set or saved.
                val selectedItem = viewModel.itemList.getOrNull(sel)
                val selectedFilterValue = selectedItem?.id
                if (selectedFilterValue != null) {
                    viewModel.sortBy.setValue(selectedFilterValue)

                    // Save the chosen sort for the current source as "<source>-<sort>"
                    val prefs = viewModel.flowPreferences.preferenceStore.getStringSet("catalog_sort_by")
                    val getExistingSortList = prefs.get() as Set<String>?

                    val sortBySourceSource: MutableList<String> =
                        if (getExistingSortList != null) getExistingSortList.toMutableList() else ArrayList()

                    val itemToAdd = "${SourceLookup.defaultSource.apiSlug}-$selectedFilterValue"

                    // Only one entry per source is kept. With {"a-rate","b-views"}, slug "a" and
                    // choice "new", the set becomes {"a-new","b-views"}; with an empty choice,
                    // "a-rate" is removed instead.
                    val targetIndex = sortBySourceSource.indexOfFirst { it.substringBefore("-") == SourceLookup.defaultSource.apiSlug }
                    val editAt = sortBySourceSource.getOrNull(targetIndex)

                    if (editAt != null) {
                        if (selectedFilterValue.length == 0) {
                            sortBySourceSource.removeAt(targetIndex)
                        } else {
                            sortBySourceSource[targetIndex] = itemToAdd
                        }
                    } else if (selectedFilterValue.length > 0) {
                        sortBySourceSource.add(itemToAdd)
                    }

                    if (sortBySourceSource.isEmpty()) {
                        // An empty list deletes the preference rather than storing an empty set,
                        // so reads later get null.
                        prefs.delete()
                    } else {
                        prefs.set(sortBySourceSource.toSet())
                    }
                }
            }
            1 -> {
                // sel indexes SortOrder directly, so a value outside its entries throws.
                viewModel.sortOrder.setValue(SortOrder.values()[sel])
            }
        }
    }

    override fun resetFilters() {
        scrollListener?.reset()

        // The old load is cancelled, and its results, error and end-of-list cleared, so the new
        // load starts from an empty first page.
        viewModel.reset(true)
    }

    override fun onItemAction(actionType: Int, item: Any?) {
        // Throws when item is null and does nothing else with a non-null item.
        checkNotNull(item)
    }

    /**
     * Always false for this screen.
     */
    override fun isSearchEnabled(): Boolean = false

    /** The search card's query (its listener, ApiHelper kind 2, on each change and on submit): the presenter searches the catalog for it. */
    override fun onQueryChanged(query: String?) = viewModel.setQuery(query)

    override fun openDownloads() {
        // Opens the downloads screen under the fixed "downloads" key without adding it to the back
        // stack flag.
        router().navigateTo(ValueListener("downloads",
            FragmentFactory(12), false))
    }

    override fun showUser(user: LibUser) {

    }

    override fun showMessage(msgId: String) {
    }
}
