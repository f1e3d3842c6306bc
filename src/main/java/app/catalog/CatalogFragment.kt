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
import app.binding.ScreenBinding
import app.catalog.model.CatalogItem
import app.text.links.HeaderSpanSizeLookup
import app.errors.LibraryView
import app.filter.SortOrder
import app.ui.helpers.FiltersFragment
import app.folders.BookmarkChangeEvent
import app.folders.ChangeFolderEvent
import app.folders.DeleteFolderEvent
import app.helpers.ThemeColors
import app.insets.InsetsPaddingListener
import app.insets.LiveDataObserver
import app.lifecycle.BooleanRef
import app.main.MainViewModel
import app.catalog.CatalogMenuListener
import app.navigation.FolderSaveListener
import app.ban.LoadMoreScrollListener
import app.prefs.PreferenceStore
import ui.base.ReaderNavigationListener
import app.recycler.FilterActionListener
import app.recycler.ItemActionListener
import app.recycler.ProfileEventHandler
import app.source.SourceSettings
import app.text.links.RecyclerUtils
import app.ui.actions2.ControlsSheetListener
import app.pages.EventListener
import app.ui.binding.CatalogBinding
import app.ui.delegates.FavouriteBinder
import app.ui.dispatch.CaseDispatcher
import app.ui.fragment.FragmentFactory
import app.ui.helpers.FragmentExtensions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.preview.person.ExtendedPerson
import ru.zenvavo.ui.widgets.LibAppBarLayout

/**
 * Catalog grid screen. It shows presenter items, keeps folder labels in step with folder events,
 * and saves a chosen sort per source.
 */
class CatalogFragment : ProfileCallbacks<CatalogBinding>(),
    LibraryView,
    ItemActionListener,
    ProfileEventHandler,
    FilterActionListener,
    EventListener,
    ReaderNavigationListener,
    ControlsSheetListener {
    /**
     * Kept so that setLoading, clearFilters and resetFilters can restart paging. It is null until
     * onViewCreated runs.
     */
    var scrollListener: LoadMoreScrollListener? = null
    val viewModel: CatalogPresenter by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    private val filtersSheet by lazy { FiltersFragment() }
    val catalogAdapter: CatalogFragmentFactory by lazy { CatalogFragmentFactory(requireActivity(), this) }
    private val decoration: HeaderSpanSizeLookup by lazy { HeaderSpanSizeLookup(catalogAdapter) }
    val sortListener = CatalogMenuListener(5, this)
    /**
     * Lazy, so this holds the binding that exists on first access.
     */
    override val recyclerView: RecyclerView by lazy { (_binding!! as CatalogBinding).recyclerView }
    override val appBar: AppBarLayout by lazy { (_binding!! as CatalogBinding).appBar }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(view, 7, InsetsPaddingListener(4, this))

        // The binding must already exist here; the !! throws if it does not.
        val binding = (_binding!! as CatalogBinding)
        val color = ThemeColors.resolveColor(requireContext(), 2130968908)
        binding.appBar.setBackgroundColor(color)

        val padding = resources.getDimension(2131165271)
        val padding1 = padding.toInt()
        RecyclerUtils.setupGrid(binding.recyclerView, padding1, decoration, 4)

        with(binding.recyclerView) {
            // Lets rows scroll through the inset padding instead of being clipped at it.
            setClipToPadding(false)
            val listener = LoadMoreScrollListener(this@CatalogFragment, layoutManager)
            scrollListener = listener
            addOnScrollListener(listener)
            adapter = catalogAdapter
            setHasFixedSize(true)
            // This cast assumes setupGrid left a GridLayoutManager on the list. Any other manager
            // throws ClassCastException.
            viewModel.settings.bindLayoutManager(layoutManager as GridLayoutManager, this@CatalogFragment)
        }

        val buttonFilter = binding.buttonFilter
        android.support.v4.media.session.a_2.e(buttonFilter, android.support.v4.media.session.a_2.s(16.0f), null, 0.97f, 2)
        val buttonSort = binding.buttonSort
        android.support.v4.media.session.a_2.e(buttonSort, android.support.v4.media.session.a_2.s(16.0f), null, 0.97f, 2)
        buttonFilter.setOnClickListener(CatalogButtonListener(this, 0))
        buttonSort.setOnClickListener(CatalogButtonListener(this, 1))

        val progressColor = ThemeColors.resolveColor(requireContext(), 2130968863)

        with(binding.swipeRefresh) {
            setProgressBackgroundColorSchemeColor(progressColor)
            setColorSchemeColors(ThemeColors.resolveColor(requireContext(), 2130968901))
            setOnRefreshListener(CatalogFiltersCallback(this@CatalogFragment))
        }

        val catalogOwner = viewLifecycleOwner
        // Tied to the view lifecycle, so the job stops when the view is destroyed. It does not
        // wait for the fragment to be destroyed.
        catalogOwner.lifecycleScope.launch(block = FolderListLifecycleJob(catalogOwner, viewModel.catalogState, this))

        // Folder filters only exist for a signed-in account
        if (viewModel.account.isAuthorized()) {
            val folders = viewModel.folderRepository.cache.folders
            val foldersOwner = viewLifecycleOwner
            foldersOwner.lifecycleScope.launch(block = FolderFilterLifecycleJob(foldersOwner, folders, this))
        }

        viewModel.events.observe(viewLifecycleOwner, LiveDataObserver(5, CatalogStateObserver(this, 0)))
        viewModel.filters.observe(viewLifecycleOwner, LiveDataObserver(5, CatalogStateObserver(this, 1)))
        viewModel.sortBy.observe(viewLifecycleOwner, LiveDataObserver(5, CatalogStateObserver(this, 2)))
        viewModel.sortOrder.observe(viewLifecycleOwner, LiveDataObserver(5, CatalogStateObserver(this, 3)))
        viewModel.isLoading.observe(viewLifecycleOwner, LiveDataObserver(5, ::setLoading))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lazy decoration lives as long as the fragment, so it is released with each view.
        decoration.release()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ScreenBinding {
        val view = inflater.inflate(NPFog.d(2071641636), container, false)
        // Holds the ID of the view being looked up, so the exception names the first view that is
        // missing.
        var id = 2131361890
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
        // Every view in the layout is required. A missing one fails here instead of producing a
        // partial binding.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        val controlsSheet = filtersSheet
        controlsSheet.listener = viewModel
        mainViewModel.state.observe(viewLifecycleOwner, LiveDataObserver(5, CatalogStateObserver(this, 4)))
    }

    fun setLoading(isLoading: Boolean) {
        // A new load restarts paging, so the listener's progress is cleared first.
        scrollListener?.reset()

        if (isLoading) {
            (_binding!! as CatalogBinding).appBar.expand(true, true, true)
        }
        viewModel.reload(isLoading)
    }

    override fun clearFilters() {
        scrollListener?.reset()
        viewModel.filters.update(null)
    }

    override fun onSourceSelected(selected: SourceType) {
        viewModel.filters.update(null)

        // Restore the sort saved for this source; entries are stored as "<source>-<sort>"
        val prefs = PreferenceStore.stringSet(viewModel.settings.preferences, "catalog_sort_by")
        // A null set means nothing has been saved, so the current sort is kept.
        val sortBySourceSource = prefs.get() as Set<String>?

        val preferredSort = sortBySourceSource
            ?.firstOrNull { it.substringBefore("-") == selected.key }
            ?.let { it.substringAfter("-", it) }
        if (preferredSort != null) {
            // postValue delivers on the main thread later, not synchronously.
            viewModel.sortBy.postValue(preferredSort)
        }

        viewModel.selectedTeam.value = null
        viewModel.selectedPerson.value = null

        resetFilters()
    }

    override fun showTeam(team: Team) {

    }

    override fun showPerson(person: ExtendedPerson) {

    }

    override fun showPersonDialog(person: ExtendedPerson, loading: BooleanRef, v: FavouriteBinder?) {

    }

    override fun onEventReceived(event: Any) {
        when (event) {
            is BookmarkChangeEvent -> {
                val currentItems = viewModel.items.value
                if (currentItems != null) {
                    // Returns -1 when the media is not loaded. getOrNull below then changes
                    // nothing.
                    val targetIndex = currentItems.indexOfFirst { it.id == event.mediaId }

                    // The folder stays null when the event has no folder or the folder is not in
                    // the cache. Either way the bookmark shows no folder.
                    var targetFolder: Folder? = null
                    val folderId = event.folderId
                    if (folderId != null) {
                        val folders = viewModel.folderRepository.cache.folders.value
                        if (folders != null) {
                            targetFolder = folders.firstOrNull { it.id == folderId }
                        }
                    }
                    viewModel.items.value?.getOrNull(targetIndex)?.folder = targetFolder

                    // The adapter's rows are updated separately from the presenter's items, so
                    // both stay in agreement.
                    val itemsList = catalogAdapter.items
                    val position = itemsList.indexOfFirst { it is CatalogItem.MediaItem && it.media.id == event.mediaId }
                    if (position == -1) {
                        return
                    }
                    val item = catalogAdapter.items[position] as CatalogItem.MediaItem
                    item.media.folder = targetFolder
                    // A non-null payload asks for a partial rebind of just this row.
                    catalogAdapter.notifyItemChanged(position, Unit)
                }
            }

            is ChangeFolderEvent -> {
                // Rows that point to this folder ID get the event's folder object, so changes such
                // as a new name appear.
                val currentItems = viewModel.items.value
                if (currentItems != null) {
                    currentItems.forEach { item ->
                        if (item.folder?.id == event.folder.id) {
                            item.folder = event.folder
                        }
                    }
                }

                val itemsList = catalogAdapter.items
                itemsList?.forEachIndexed { index, item ->
                    if (item is CatalogItem.MediaItem && item.media.folder?.id == event.folder.id) {
                        item.media.folder = event.folder
                        catalogAdapter.notifyItemChanged(index, Unit)
                    }
                }
            }

            is DeleteFolderEvent -> {
                // Items of the deleted folder move to the replacement folder, or to none when it is -1
                val unselectFolder = if (event.replacementFolderId != -1) {
                    // A replacement ID that is not in the cache also leaves items with no folder.
                    viewModel.folderRepository.cache.folders.value?.firstOrNull { it.id == event.replacementFolderId }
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
                    if (item is CatalogItem.MediaItem && item.media.folder?.id == event.folderId) {
                        item.media.folder = unselectFolder
                        catalogAdapter.notifyItemChanged(index, Unit)
                    }
                }
            }
        }
    }

    override fun showMedia(media: Media, chapterIndex: Int?) {
        FragmentExtensions.getRouter(this).e(FolderSaveListener("preview_" + media.id,
            CaseDispatcher(media, 16, chapterIndex),
            false))
    }

    override fun onFilterSelected(tabIndex: Int, sel: Int, item: String?) {
        when (tabIndex) {
            0 -> {
                val selectedItem = viewModel.sortFilters.getOrNull(sel)
                val selectedFilterValue = selectedItem?.sortKey()
                if (selectedFilterValue != null) {
                    // An empty sort key still updates sortBy. It also removes the saved entry for
                    // this source.
                    viewModel.sortBy.update(selectedFilterValue)

                    // Save the chosen sort for the current source as "<source>-<sort>"
                    val prefs = PreferenceStore.stringSet(viewModel.settings.preferences, "catalog_sort_by")
                    val getExistingSortList = prefs.get() as Set<String>?

                    val sortBySourceSource: MutableList<String> =
                        if (getExistingSortList != null) getExistingSortList.toMutableList() else ArrayList()

                    val itemToAdd = "${SourceSettings.current.key}-$selectedFilterValue"

                    // Only the first entry for the source is edited, so each source keeps at most
                    // one entry through this path.
                    val targetIndex = sortBySourceSource.indexOfFirst { it.substringBefore("-") == SourceSettings.current.key }
                    val editAt = sortBySourceSource.getOrNull(targetIndex)

                    if (editAt != null) {
                        // An empty key removes the source's entry and saves nothing in its place.
                        if (selectedFilterValue.length == 0) {
                            sortBySourceSource.removeAt(targetIndex)
                        } else {
                            sortBySourceSource[targetIndex] = itemToAdd
                        }
                    } else if (selectedFilterValue.length > 0) {
                        sortBySourceSource.add(itemToAdd)
                    }

                    // An empty list deletes the preference rather than storing an empty set.
                    if (sortBySourceSource.isEmpty()) {
                        prefs.remove()
                    } else {
                        prefs.set(sortBySourceSource.toSet())
                    }
                }
            }
            1 -> {
                // sel is used as a SortOrder ordinal. Values outside 0 to count-1 throw.
                viewModel.sortOrder.update(SortOrder.values()[sel])
            }
        }
    }

    override fun resetFilters() {
        scrollListener?.reset()

        val presenter = viewModel
        // The old load is cancelled before state is cleared, so it cannot write into the fresh
        // state.
        presenter.loadJob?.cancel()
        presenter.hasReachedEnd.value = false
        presenter.lastError.value = null
        // Loading flags, error and end-of-list are cleared, so the new load starts from an empty
        // first page.
        presenter.loadState.value = Pair(false, false)
        presenter.isInitialLoading.value = true
        presenter.items.value = null
        // Paging restarts from the first page to match the cleared item list.
        presenter.page = 1
        presenter.loadJob = presenter.launchJob(Dispatchers.IO, ReloadLambda(presenter))
    }

    override fun onItemAction(actionType: Int, item: Any?) {
        checkNotNull(item)
    }

    override fun isSearchEnabled(): Boolean = false

    override fun onDownloadsClick() {
        FragmentExtensions.getRouter(this).e(FolderSaveListener("downloads",
            FragmentFactory(12), false))
    }

    override fun showUser(user: LibUser) {

    }

    override fun showMessage(msgId: String) {
        viewModel.handleMessage(msgId)
    }
}
