/*
 * Shows the downloads list with a toolbar that switches between a title and a search field, a sort
 * button and pull-to-refresh. createBinding inflates the layout and resolves each required child
 * view. onViewInflated then subscribes to the download queue and to the "DeleteLocal" unique work,
 * and onViewCreated connects the widgets to the view model. The view model's filters become the
 * adapter's items, and each progress emission from the queue is matched by id to an
 * ActiveDownloadItem there before the registered view holders redraw. The fragment joins the
 * download manager's queueListeners at most once and leaves them in onDestroyView.
 */
package app.downloads2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkManager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import app.download.ui.ActiveDownloadItem
import app.download.ui.DownloadListAdapter
import app.download.work.DownloadQueueManager
import app.download.ui.DownloadViewHolder
import app.reader.progress.DownloadInfo
import app.ui.binding.ToolbarBindingH
import app.decoration.DividerDecoration
import app.helpers.ThemeColors
import app.settings2.DefaultCleanupModule
import app.pages.EventListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.widgets.LibAppBarLayout
import ru.zenvavo.ui.widgets.LibSearchView
import np.NPFog
import ru.zenvavo.R
import app.navigation.router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import androidx.recyclerview.widget.ItemTouchHelper
import ui.base.BaseFragment

/**
 * Receives events through EventListener and asks the view model to reload downloads when a swipe
 * refresh happens, when a cleanup event arrives or when later "DeleteLocal" work changes.
 */
class DownloadsFragment : BaseFragment<ToolbarBindingH>(), EventListener {

    val viewModel: DownloadsViewModel by viewModels()
    lateinit var searchBadgeDrawable: BadgeDrawable
    /**
     * Holders that updateHolderStatus and updateHolderProgress search by item source id;
     * onDestroyView empties this list so it keeps no references to views that are gone.
     */
    val viewHolders = ArrayList<DownloadViewHolder>()
    var job: Job? = null
    /**
     * Latest queue snapshot, written only while the view is at least STARTED and reset to null in
     * onDestroyView.
     */
    var downloadItems: List<DownloadQueueManager>? = null

    /**
     * Built on first access, so the cast to DownloadListAdapter only happens the first time the
     * adapter is used.
     */
    private val adapter by lazy {
        FragmentActionLambda(this, 3)() as DownloadListAdapter
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ToolbarBindingH {
        val view = inflater.inflate(NPFog.d(2071641647), container, false)
        // id always holds the id that was looked up last, so when a lookup returns null the
        // exception below names that missing view; for example, a missing sort button leaves id at
        // R.id.buttonSort.
        var id = R.id.appBarLayout
        // appBarLayout and linearLayout are only checked for presence and are not passed to the
        // binding.
        if (androidx.viewbinding.ViewBindings.findChildViewById<LibAppBarLayout>(view, id) != null) {
            id = R.id.buttonBack
            val buttonBack = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id)
            if (buttonBack != null) {
                id = R.id.buttonSearch
                val buttonSearch = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id)
                if (buttonSearch != null) {
                    id = R.id.buttonSort
                    val buttonSort = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id)
                    if (buttonSort != null) {
                        id = R.id.cardViewSearch
                        val cardViewSearch = androidx.viewbinding.ViewBindings.findChildViewById<MaterialCardView>(view, id)
                        if (cardViewSearch != null) {
                            id = R.id.linearLayout
                            if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, id) != null) {
                                id = R.id.recyclerView
                                val recyclerView = androidx.viewbinding.ViewBindings.findChildViewById<RecyclerView>(view, id)
                                if (recyclerView != null) {
                                    id = R.id.searchView
                                    val searchView = androidx.viewbinding.ViewBindings.findChildViewById<LibSearchView>(view, id)
                                    if (searchView != null) {
                                        id = R.id.swipeRefresh
                                        val swipeRefresh = androidx.viewbinding.ViewBindings.findChildViewById<SwipeRefreshLayout>(view, id)
                                        if (swipeRefresh != null) {
                                            id = R.id.textViewTitle
                                            val textViewTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, id)
                                            if (textViewTitle != null) {
                                                id = R.id.toolbar
                                                val toolbar = androidx.viewbinding.ViewBindings.findChildViewById<MaterialToolbar>(view, id)
                                                if (toolbar != null) {
                                                    // The root must be a CoordinatorLayout, otherwise
                                                    // this cast throws.
                                                    return ToolbarBindingH(
                                                        view as CoordinatorLayout, buttonBack, buttonSearch,
                                                        buttonSort, cardViewSearch, recyclerView, searchView,
                                                        swipeRefresh, textViewTitle, toolbar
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
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Set to false after the first emission, so that emission is ignored.
        var isInitial = true
        val workManager = WorkManager.getInstance(requireContext())
        // Watches the unique work named "DeleteLocal"; it is launched in the fragment's
        // lifecycleScope rather than the view's.
        val workInfos = workManager.getWorkInfosForUniqueWorkFlow("DeleteLocal")
        workInfos.onEach {
            // The first emission is the current state, only later changes require a reload
            if (isInitial) {
                isInitial = false
            } else {
                viewModel.refreshDownloads(null)
            }
        }.launchIn(lifecycleScope)

        val downloadManager = viewModel.downloadManager
        // Guards against adding this fragment twice when the view is recreated; onDestroyView
        // removes it again.
        if (!downloadManager.queueListeners.contains(this)) {
            downloadManager.queueListeners.add(this)
        }
        val queue = downloadManager.downloadQueue

        // Re-emits each queue state without changing it; the collector below stores it in
        // downloadItems.
        val itemsFlow = queue.itemsFlow.asStateFlow().transformLatest { state ->
            emit(state)
        }
        val itemsOwner = viewLifecycleOwner
        itemsOwner.lifecycleScope.launch {
            // Collection stops below STARTED and starts again from the current StateFlow value
            // when the view is started again.
            itemsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                itemsFlow.collect { items ->
                    downloadItems = items
                }
            }
        }

        // flatMapMerge keeps collecting the progress flows of earlier states alongside newer ones,
        // so updates from every state reach the list.
        // Each downloader's progress flow is mapped to its DownloadInfo.
        val progressFlow = queue.itemsFlow.asStateFlow().flatMapMerge { state ->
            state.map { downloader ->
                (downloader.state.progressFlowInfo.value as Flow<*>).map { downloader.state }
            }.merge()
        }
        val progressOwner = viewLifecycleOwner
        progressOwner.lifecycleScope.launch {
            progressOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs only while the view is STARTED, so the adapter and holders are touched only
                // while the view exists.
                progressFlow.collect { info ->
                    updateActiveProgress(info)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        searchBadgeDrawable = BadgeDrawable.create(requireContext()).apply {
            horizontalOffset = android.support.v4.media.session.a_2.u(9)
            verticalOffset = android.support.v4.media.session.a_2.u(16)
            backgroundColor = ThemeColors.resolveColor(requireContext(), R.attr.colorError)
        }
        val root = binding.root
        // The recycler's bottom padding follows the bottom inset, so the last rows can scroll
        // clear of the system bar.
        applyWindowInsets(root, 7) { insets ->
            binding.recyclerView.updatePadding(bottom = insets.bottom)
        }
        with(binding) {
            // Both buttons use SortButtonClickListener and differ only in the integer argument: 0
            // for the search button, 1 for the sort button.
            buttonSearch.setOnClickListener(SortButtonClickListener(this@DownloadsFragment, 0))
            // Back first closes an open search field, and only leaves the screen when the field is
            // already hidden.
            buttonBack.setOnClickListener {
                if (cardViewSearch.isVisible) {
                    setSearchVisible(false)
                } else {
                    onBackPressed()
                }
            }
            android.support.v4.media.session.a_2.a(buttonSort, 0.97f, 0.0f, false, 6)
            buttonSort.setOnClickListener(SortButtonClickListener(this@DownloadsFragment, 1))
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = adapter
            recyclerView.setPadding(0, 0, 0, 0)
            recyclerView.addItemDecoration(
                DividerDecoration(
                    requireContext(),
                    R.drawable.divider,
                    0,
                    drawOver = true
                )
            )
            (adapter.itemTouchHelper.value as ItemTouchHelper).attachToRecyclerView(recyclerView)
            val titleColor = ThemeColors.resolveColor(requireContext(), R.attr.colorAppBarTitle)
            with(swipeRefresh) {
                setProgressBackgroundColorSchemeColor(titleColor)
                setColorSchemeColors(ThemeColors.resolveColor(requireContext(), R.attr.colorPrimary))
                // The spinner is turned off by the loadingState collector further down, not in
                // this listener.
                setOnRefreshListener {
                    viewModel.refreshDownloads(null)
                }
            }
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // An empty submission is sent as null. clearFocus then triggers the focus
                    // listener below, which hides the field and sends the same query again.
                    viewModel.setSearchQuery(query.ifEmpty { null })
                    searchView.clearFocus()
                    return true
                }

                // Typing alone does not filter; the query is applied only on submit or when the
                // field loses focus.
                override fun onQueryTextChange(newText: String) =
                    true
            }
            )
            // Losing focus closes the search field and applies whatever text is left, so leaving
            // the field has the same effect as submitting.
            searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    setSearchVisible(false)
                    val query = binding.searchView.query.toString()
                    viewModel.setSearchQuery(query.ifEmpty { null })
                }
            }
        }

        // Sorting is hidden while there is no downloaded title to sort.
        viewModel.selection.asLiveData().observe(viewLifecycleOwner) { entries ->
            binding.buttonSort.isVisible = !entries.isNullOrEmpty()
        }
        // The adapter's items are what updateActiveProgress searches, so progress only reaches
        // rows that the current filter contains.
        viewModel.filters.asLiveData().observe(viewLifecycleOwner) { items ->
            adapter.items = items
        }
        val loadingFlow = viewModel.loadingState.asFlow()
        val loadingOwner = viewLifecycleOwner
        loadingOwner.lifecycleScope.launch {
            loadingOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadingFlow.collect { isLoading ->
                    binding.swipeRefresh.isRefreshing = isLoading
                }
            }
        }
    }

    override fun onEvent(event: Any) {
        // Only the DefaultCleanupModule singleton triggers a reload; any other event is ignored.
        if (event == DefaultCleanupModule.instance) {
            viewModel.refreshDownloads(null)
        }
    }

    override fun onBackPressed(): Boolean {
        // With an active query, back clears the search instead of leaving the screen.
        val query = binding.searchView.query
        if (!query.isNullOrEmpty()) {
            // Submitting the empty string runs onQueryTextSubmit, which clears the view model's
            // query to null.
            binding.searchView.setQuery("", true)
            BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, binding.buttonSearch)
            if (binding.cardViewSearch.isVisible) {
                setSearchVisible(false)
            }
            return true
        }
        // Back is reported as handled (true) on both paths, whatever super does.
        super.onBackPressed()
        return true
    }

    override fun onDestroyView() {
        // Mirrors the guarded add in onViewInflated, so a destroyed view is not notified by the
        // queue.
        viewModel.downloadManager.queueListeners.remove(this)
        viewHolders.clear()
        downloadItems = null
        super.onDestroyView()
    }

    /**
     * Shows or hides the search card and swaps the title and search button to match, along with
     * the back button's icon.
     */
    fun setSearchVisible(visible: Boolean) {
        val searchView = binding.searchView
        val textView = binding.textViewTitle
        val cardView = binding.cardViewSearch
        val buttonBack = binding.buttonBack
        val buttonSearch = binding.buttonSearch
        // Opening the search card makes the back button visible; closing it leaves the back
        // button's visibility unchanged.
        if (visible) {
            cardView.isVisible = true
            buttonSearch.isVisible = false
            buttonBack.isVisible = true
            textView.isVisible = false
            buttonBack.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_appbar_search))
            searchView.requestFocus()
        } else {
            cardView.isVisible = false
            buttonSearch.isVisible = true
            textView.isVisible = true
            buttonBack.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_back))
            val query = searchView.query
            // The badge on the search button shows that a query is still applied while the field
            // is hidden.
            if (query.isNotEmpty()) {
                BadgeUtils.attachBadgeDrawable(searchBadgeDrawable, buttonSearch)
            } else {
                BadgeUtils.detachBadgeDrawable(searchBadgeDrawable, buttonSearch)
            }
        }
    }

    /**
     * Receives a progress snapshot and returns early if there are no items or no
     * ActiveDownloadItem whose source id matches.
     */
    fun updateActiveProgress(mediaEntity: DownloadInfo) {
        val items = adapter.items ?: return
        val position = items.indexOfFirst {
            it is ActiveDownloadItem && it.source.id == mediaEntity.id
        }.takeIf { it != -1 } ?: return
        val item = items[position] as ActiveDownloadItem
        // The incoming info takes the chapterCount already stored on the row, so a snapshot
        // without that count does not overwrite it; after that it replaces the row's source.
        mediaEntity.chapterCount = item.source.chapterCount
        item.source = mediaEntity
        updateHolderStatus(mediaEntity)
        updateHolderProgress(mediaEntity)
    }

    /**
     * Only the first holder with a matching source id is updated, because the loop breaks there.
     */
    fun updateHolderStatus(entity: DownloadInfo) {
        for (holder in viewHolders) {
            holder as DownloadViewHolder
            if (holder.item.source.id == entity.id) {
                holder.bindStatus(entity.status)
                break
            }
        }
    }

    fun updateHolderProgress(entity: DownloadInfo) {
        for (holder in viewHolders) {
            holder as DownloadViewHolder
            if (holder.item.source.id == entity.id) {
                // Sends completed and total chapter counts as floats, plus the raw progress value;
                // with 3 of 10 chapters done the holder receives 3.0 and 10.0.
                holder.updateProgress(entity.completedCount.toFloat(), entity.chapterCount.toFloat(), entity.progress)
                break
            }
        }
    }

    fun onMediaAction(param: Int, item: Any) {
        checkNotNull(item)
    }

    /**
     * The screen key joins "preview_" and the media's slugUrl, and the router has PreviewFactory
     * create the fragment.
     */
    fun loadPreview(media: Media) {
        val router = router()
        val factory = PreviewFactory
        router.navigateTo(FragmentScreen("preview_" + media.slugUrl, false) { factory.create(media) })
    }
}
