/*
 * Shows the signed-in user's collections in a grid, with a toolbar, a sort button, a create button
 * and pull-to-refresh, backed by CollectionsViewModel. onViewInflated wires every view, then
 * collects the view model's uiState while the view lifecycle is at least CREATED. A sort change
 * goes from the button to a bottom sheet, then onControlsSheetResult, then onItemSelected, which
 * sets sortOrder; its observer resets paging and reloads. Events with code 1 or 3 add or remove
 * one collection by editing viewModel.resultsFlow directly. The span lookup belongs to one view:
 * it is built on first access and dropped in onDestroyView.
 */
package collections.ui2

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ban.LoadMoreScrollListener
import app.ban.UiActionCollector
import app.core.MultiCallback
import app.insets.LiveDataObserver
import app.pages.EventListener
import app.recycler.ProfileEventHandler
import app.recycler.RecyclerListener
import app.text.links.HeaderSpanSizeLookup
import app.ui.actions2.ControlsSectionFragment
import app.ui.actions2.ControlsSheetListener
import app.ui.adapter.CollectionItemAdapter
import app.ui.adapter.CollectionSummary
import app.ui.binding.ToolbarBindingG
import kotlinx.coroutines.launch
import app.navigation.router
import app.core.CollectionLinkParams
import app.collection.CollectionCreateParams
import ru.zenvavo.R
import ru.zenvavo.client.model.collection.Collection
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.preview.person.Person
import ru.zenvavo.ui.widgets.controls.ControlsSection
import ru.zenvavo.ui.widgets.controls.MenuItem
import screen.ValueListener
import app.helpers.ThemeColors
import app.recycler.RecyclerUtils

class CollectionsFragment : InjectedFragment<ToolbarBindingG>(), EventListener, ItemActionListener,
    RecyclerListener, ProfileEventHandler, ControlsSheetListener {

    val viewModel: CollectionsViewModel by viewModels()

    /**
     * Built lazily once per fragment, so the same adapter survives view recreation and is attached
     * again to each new RecyclerView.
     */
    val adapter by lazy { CollectionItemAdapter(this, null, null) }
    /**
     * Replaced on every onViewInflated; while it is null, the reset calls below do nothing.
     */
    private var loadMoreListener: LoadMoreScrollListener? = null

    // Clears the cached span indices of the grid lookup.
    val resetSpansRunnable = Runnable { if (hasBinding()) spanDecoration.resetSpanIndexCache() }
    // Made for each view of the list, and dropped with that view.
    private var spanDecorationOfView: HeaderSpanSizeLookup? = null
    /**
     * Builds the lookup from the current binding.recyclerView, so the first access must happen
     * while a binding exists; later accesses reuse it until onDestroyView clears it.
     */
    private val spanDecoration: HeaderSpanSizeLookup get() = spanDecorationOfView ?: run {
        HeaderSpanSizeLookup(binding.recyclerView, adapter, intArrayOf(40))
    }.also { spanDecorationOfView = it }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ToolbarBindingG =
        ToolbarBindingG.inflate(inflater, container)

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        applyInsets(binding.root, 7) { _, _, _ -> }
        val binding = binding
        val toolbar = binding.toolbar
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationIconTint(ThemeColors.resolveColor(requireContext(), com.google.android.material.R.attr.colorOnSurface))
        toolbar.setNavigationOnClickListener { router().exit() }
        toolbar.setTitle(getString(R.string.profile_collections))
        val recyclerView = binding.recyclerView
        // This is the first access to spanDecoration for this view, so the lookup is tied to this
        // recyclerView.
        RecyclerUtils.setupGrid(recyclerView, resources.getDimension(R.dimen.page_padding_horizontal).toInt(), spanDecoration)
        recyclerView.clipToPadding = false
        // The !! needs a layout manager to be set by now, which is left to setupGrid; moving this
        // above that call would throw.
        loadMoreListener = LoadMoreScrollListener(this, recyclerView.layoutManager!!).also { listener ->
            recyclerView.addOnScrollListener(listener)
        }
        recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, android.support.v4.media.session.a_2.u(6))
        recyclerView.adapter = adapter
        android.support.v4.media.session.a_2.a(binding.buttonFilter, 0.97f, 0.0f, false, 6)
        android.support.v4.media.session.a_2.a(binding.buttonCreate, 0.97f, 0.0f, false, 6)
        // Checked only when the view is built, so logging in or out later does not change it until
        // the view is recreated.
        binding.buttonCreate.visibility = if (viewModel.authManager.isLoggedIn()) View.VISIBLE else View.GONE
        binding.buttonFilter.setOnClickListener {
            // One sheet row per SortOrder in ordinal order, so a row's position equals that
            // entry's ordinal.
            val chips = ArrayList<MenuItem>(SortOrder.values().size)
            for (entry in SortOrder.values()) {
                chips.add(MenuItem(title = getString(entry.labelRes)))
            }
            // With no sort order set, the first row is preselected.
            val selectedIndex = viewModel.sortOrder.value?.ordinal ?: 0
            val section = ControlsSection(null, false, chips, selectedIndex)
            val sheetTitle = getString(R.string.sort_order_dialog_filter)
            val result = Bundle()
            if (sheetTitle != null) {
                result.putString("title", sheetTitle)
            }
            result.putParcelableArrayList("items", arrayListOf(section))
            // The choice comes back through onControlsSheetResult.
            ControlsSectionFragment().also { it.arguments = result }.show(childFragmentManager, "ControlsBottomSheet")
        }
        // Creating goes through onRetry, which opens the create screen.
        binding.buttonCreate.setOnClickListener { onRetry() }
        val surfaceColor = ThemeColors.resolveColor(requireContext(), com.google.android.material.R.attr.colorSurface)
        binding.swipeRefresh.setProgressBackgroundColorSchemeColor(surfaceColor)
        binding.swipeRefresh.setColorSchemeColors(ThemeColors.resolveColor(requireContext(), com.google.android.material.R.attr.colorOnSurfaceVariant))
        binding.swipeRefresh.setOnRefreshListener(MultiCallback(22, this))
        // Only a false value matters: it hides the refresh spinner once loading ends.
        viewModel.loadingState.observe(viewLifecycleOwner, LiveDataObserver {
            if (!it) {
                binding.swipeRefresh.isRefreshing = false
            }
        })
        // Every new sort order resets the scroll listener and clears the view model's results, so
        // the list reloads from the start in the new order.
        viewModel.sortOrder.observe(viewLifecycleOwner, LiveDataObserver {
            loadMoreListener?.reset()
            viewModel.reset(resetResults = true)
        })
        val uiState = viewModel.uiState
        val lifecycleOwner = viewLifecycleOwner
        // Collection stops when the view lifecycle drops below CREATED and starts again if it
        // returns.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                uiState.collect(UiActionCollector(this, this@CollectionsFragment, 12))
            }
        }
    }

    /**
     * Pull-to-refresh does the same two resets as a sort change.
     */
    override fun onRefresh() {
        loadMoreListener?.reset()
        viewModel.reset(resetResults = true)
    }

    override fun onQueryChanged(query: String?) {
    }

    override fun onSourceSelected(type: SourceType?) {
        loadMoreListener?.reset()
        viewModel.reset(resetResults = true)
    }

    override fun onMediaSelected(media: Media) {
    }

    override fun onCollectionLoaded(collection: Collection) {
        // Opens a screen keyed by the collection id, passing its id and description.
        router().navigateTo(ValueListener("collection_" + collection.id, CollectionLinkParams(collection.id, collection.description, null), false))
    }

    override fun onPersonSelected(person: Person) {
    }

    override fun onDataEmpty() {
    }

    override fun onStatusChanged(status: Int) {
    }

    override fun onRangeChanged(start: Int, count: Int) {
    }

    override fun onClear() {
    }

    override fun isSearchEnabled(): Boolean = true

    override fun add(position: Int) {
    }

    override fun onEvent(result: Any) {
        checkNotNull(result)
    }

    /**
     * Returns without effect if the index is null or the value is not an Int.
     */
    override fun onControlsSheetResult(tagType: String?, index: Int?, value: Any?) {
        onItemSelected(index ?: return, value as? Int ?: return, tagType)
    }

    fun onItemSelected(
        sectionIndex: Int,
        itemIndex: Int,
        title: String?
    ) {
        // Maps the picked row back to SortOrder by ordinal; for example, value 1 selects
        // SortOrder.values()[1]. An index out of range is ignored.
        SortOrder.values().getOrNull(itemIndex)?.let {
            viewModel.sortOrder.setValue(it)
        }
    }

    fun onClearAll() {
    }

    override fun onResultReceived(code: Int, state: String?) {
    }

    override fun onEvent(code: Int, any: Any) {
        if (code == 1) {
            // A collection was created: put it at the top and scroll there.
            if (any !is CollectionSummary) return
            val items = viewModel.resultsFlow
            val current = items.value
            // A fresh copy is assigned so resultsFlow emits a new list; a null value starts from
            // an empty one.
            val list = current?.toMutableList() ?: ArrayList()
            list.add(0, any)
            items.value = list
            (if (hasBinding()) binding else null)?.recyclerView?.post {
                (if (hasBinding()) binding else null)?.recyclerView?.scrollToPosition(0)
            }
        } else if (code == 3) {
            // A collection was deleted: drop it by id.
            val collectionId = any as Long
            val items = viewModel.resultsFlow
            val current = items.value
            if (current != null) {
                val list = current.toMutableList()
                // Only the first item with a matching id is removed. The list is written back even
                // if no item matched.
                val target = list.firstOrNull { (it as CollectionSummary).model.id == collectionId }
                if (target != null) {
                    list.remove(target)
                }
                items.value = list
            }
        }
    }

    override fun onRetry() {
        // Also the click handler of the create button.
        router().navigateTo(ValueListener("collection_create_null", CollectionCreateParams(null, -1, null), false))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cached span indices and drops the lookup, so the next view builds a new one
        // with its own recyclerView.
        spanDecoration.resetSpanIndexCache()
        spanDecorationOfView = null
    }

    override fun onStateSaved(code: Int, any: Parcelable) {
    }
}
