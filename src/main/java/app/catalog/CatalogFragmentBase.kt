/*
 * Base fragment for a paged catalog list backed by a BaseSourceViewModel coordinator that
 * subclasses supply. On view inflation it observes the coordinator's query, type, filter, sort and
 * header values through CatalogCallback. A change to any of them clears paging, reloads through
 * resetAndLoad and then refreshes the leading search header row. Folder events patch folder
 * references on loaded media in place and notify only the affected adapter rows, with no reload.
 * Filter sheet choices are written back into the same coordinator values the observers watch, and
 * previews open through the router as new screens.
 */
package app.catalog

import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.coroutines.Dispatchers
import adapter.FavouriteAdapter
import adapter.MediaHeaderState
import adapter.SearchHeaderState
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import ui.base.BaseFragment
import base.launchWithLoading
import core.ScreenProvider
import app.ui.dispatch.CaseDispatcher
import app.pages.EventListener
import filters.FolderItemListener
import app.folders.BookmarkChangeEvent
import app.folders.ChangeFolderEvent
import app.folders.DeleteFolderEvent
import navigation.FragmentExtensions
import app.recycler.EndlessScrollListener
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import app.ui.actions2.ControlsSheetListener
import app.filter.SortOrder

abstract class CatalogFragmentBase<T : ViewBinding, VM : BaseSourceViewModel> : BaseFragment<T>(),
    EventListener, ControlsSheetListener {

    /**
     * resetAndLoad checks isInitialized before using this, so subclasses may assign it after the
     * observers begin firing.
     */
    lateinit var endlessListener: EndlessScrollListener

    abstract val adapter: FavouriteAdapter

    abstract fun getCoordinator(): BaseSourceViewModel

    /**
     * Created on first access and attached to the coordinator in onViewInflated.
     */
    val delegateAdapter by lazy { FolderItemListener() }

    /**
     * ScreenProvider acts as the lazy initializer, so it runs only on first access, which is in
     * subscribeToBus.
     */
    private val fragmentModule by lazy(ScreenProvider(5, this))

    /**
     * Indexed by the "type" sheet's value in onFilterSelected; while this is null, type selections
     * are ignored.
     */
    var typeOptions: ArrayList<Chapter>? = null

    open fun subscribeToBus() {
        // The cast throws if the lazily built screen is not a FragmentScreen.
        FragmentExtensions.findRouter(this).e(fragmentModule as FragmentScreen)
    }

    // Clears the paging state and loads the first page again; with [b] the sources are reloaded first.
    fun resetAndLoad(b: Boolean) {
        if (::endlessListener.isInitialized) {
            endlessListener.reset()
        }
        // Resets the flags before clearing items and setting page back to 1, so the next request
        // fetches the first page.
        getCoordinator().apply {
            isLoadingMore.value = false
            error.value = null
            emptyState.value = Pair(false, false)
            isLoading.value = true
            items.value = null
            page = 1
            if (b) {
                // Cancels any running load so that results for the old sources cannot land after
                // the reload starts.
                loadJob?.cancel()
                loadJob =
                    launchWithLoading(errorHandler, Dispatchers.Default) {
                        loadSources()
                        loadResults(false)
                    }
            } else
                startLoading(false)
        }
        // Runs after the reset, so the header shows the query and type that triggered the reload.
        updateHeaderItem()
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        delegateAdapter.attachCoordinator(getCoordinator())
        // The indices match the CatalogCallback branches: 0 search, 1 type, 2 filter, 3 sortBy, 4
        // sortOrder, 5 header updates.
        getCoordinator().searchQuery.observe(viewLifecycleOwner, Observer(CatalogCallback(this, 0)))
        getCoordinator().selectedType.observe(viewLifecycleOwner, Observer(CatalogCallback(this, 1)))
        getCoordinator().filterQuery.observe(viewLifecycleOwner, Observer(CatalogCallback(this, 2)))
        getCoordinator().sortBy.observe(viewLifecycleOwner, Observer(CatalogCallback(this, 3)))
        getCoordinator().sortOrder.observe(viewLifecycleOwner, Observer(CatalogCallback(this, 4)))
        getCoordinator().headerUpdates.observe(viewLifecycleOwner, Observer(CatalogCallback(this, 5)))
    }

    /**
     * Only position 0 is touched. A SearchHeaderState there gets the current query, type and
     * header state. Any first row is then rebound with a Unit payload, and an empty adapter does
     * nothing.
     */
    fun updateHeaderItem() {
        val first = adapter.items.firstOrNull()
        if (first != null) {
            if (first is SearchHeaderState) {
                first.query = getCoordinator().searchQuery.value
                // Throws if a header row exists while no type is selected.
                first.type = getCoordinator().selectedType.value!!
                first.state = getCoordinator().headerState
            }
            adapter.notifyItemChanged(0, Unit)
        }
    }

    override fun onEvent(any: Any) {
        // Events that arrive without a binding, or before the fragment is ready, are dropped and
        // not queued.
        if (hasBinding() && isReady()) {
            when (any) {
                is BookmarkChangeEvent -> {
                    val items = adapter.items
                    if (items != null) {
                        // Matches the first MediaHeaderState whose media timestamp equals the
                        // event's mediaId. A result of -1 becomes null, so no row changes.
                        val position = items.indexOfFirst {
                            it is MediaHeaderState && it.media.timestamp == any.mediaId
                        }.takeIf { it != -1 }
                        if (position != null) {
                            // A null model, or an id absent from the cached folders, leaves folder
                            // null and clears the media's folder.
                            val folderId = any.model
                            var folder: Folder? = null
                            if (folderId != null) {
                                val folders = getCoordinator().folderRepository.store.folders.value
                                if (folders != null) {
                                    folder = folders.firstOrNull { it.id == folderId }
                                }
                            }
                            // The cast holds because position came from the MediaHeaderState
                            // search above.
                            val listItem = adapter.items.getOrNull(position)
                            if (listItem != null) {
                                (listItem as MediaHeaderState).media.folder = folder
                            }
                            adapter.notifyItemChanged(position, Unit)
                        }
                    }
                }

                is ChangeFolderEvent -> {
                    // Replaces the stale Folder object on every media item with the same id, in
                    // both the coordinator's items and the adapter rows. Only the matching rows
                    // are notified.
                    val mediaList = getCoordinator().items.value
                    val folder = any.folder
                    mediaList?.forEach {
                        if (it.folder?.id == folder.id)
                            it.folder = folder
                    }
                    adapter.items?.forEachIndexed { index, listItem ->
                        if (listItem is MediaHeaderState && listItem.media.folder?.id == folder.id) {
                            listItem.media.folder = folder
                            adapter.notifyItemChanged(index, Unit)
                        }
                    }
                }

                is DeleteFolderEvent -> {
                    // Media whose folder id equals moveTo are given the folder found by folderId.
                    // A folderId of -1, or one missing from the cache, sets their folder to null.
                    val id = any.folderId
                    val folder =
                        if (id != -1)
                            getCoordinator().folderRepository.store.folders.value
                                ?.firstOrNull { it.id == id } else null
                    val folderId = any.moveTo
                    val mediaList = getCoordinator().items.value
                    mediaList?.forEach {
                        if (it.folder?.id == folderId)
                            it.folder = folder
                    }
                    adapter.items?.forEachIndexed { index, listItem ->
                        if (listItem is MediaHeaderState && listItem.media.folder?.id == folderId) {
                            listItem.media.folder = folder
                            adapter.notifyItemChanged(index, Unit)
                        }
                    }
                }
            }
        }
    }

    /**
     * For "type", value indexes typeOptions and throws if out of range. For "sort", selectedIndex
     * 0 picks a field from sortOptions and ignores an out-of-range value, while 1 picks a
     * SortOrder by ordinal and throws if out of range. Other tags are ignored.
     */
    override fun onFilterSelected(selectedIndex: Int, value: Int, tag: String?) {
        if (tag == "type") {
            val options = typeOptions
            if (options != null) {
                getCoordinator().selectedType.update(options[value])
                updateHeaderItem()
            }
        } else if (tag == "sort") {
            when (selectedIndex) {
                0 -> {
                    val filter = getCoordinator().sortOptions.getOrNull(value)
                    if (filter != null) {
                        getCoordinator().sortBy.emit(filter)
                    }
                }
                1 -> getCoordinator().sortOrder.emit(SortOrder.values()[value])
            }
        }
    }

    /**
     * The key is built from the timestamp, so timestamp 42 gives "preview_42". clearContainer
     * false keeps the current screen beneath the preview.
     */
    open fun requestPreview(media: Media, adapterPosition: Int?) {
        FragmentExtensions.findRouter(this).e(
            FragmentScreen(
                key = "preview_" + media.timestamp,
                clearContainer = false,
                fragmentCreator = CaseDispatcher(media, 16, adapterPosition)
            )
        )
    }

}
