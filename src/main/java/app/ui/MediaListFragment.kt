package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters2.ContentAdapter
import app.callbacks.CallbackWrapper
import app.fragment.AppInitDispatcher
import app.helpers.ThemeColors
import app.history.HistoryAction
import app.insets.ClickDispatcher
import app.insets.InsetsPaddingListener
import app.navigation.Navigation
import app.pages.EventListener
import ui.base.ReaderNavigationListener
import app.recycler.ItemActionListener
import app.recycler.ProfileEventHandler
import app.ui.actions2.StateChangedListener
import app.tasks3.CommentFormRequest
import app.ui.binding.ToolbarBindingL
import app.util2.CommonUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.main.update.UpdatingActivity
import ru.zenvavo.ui.widgets.LibFloatingActionButton
import ui.base.BaseFragment

/**
 * Collection screen: shows the item list from CollectionViewModel and routes list, filter and
 * history events to navigation or the view model.
 */
class MediaListFragment : BaseFragment<ToolbarBindingL>(),
    CollectionFragment,
    ItemActionListener, ProfileEventHandler, StateChangedListener, ReaderNavigationListener, EventListener {

    val viewModel: CollectionViewModel by viewModels()

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ToolbarBindingL {
        val view = inflater.inflate(NPFog.d(2071641623), container, false)
        // ID of the view that is looked up last, reported when it is missing
        var id = 2131361890
        // Views are looked up in a fixed order, and id is updated before each lookup, so the error
        // names the first view that is missing.
        val appBar: AppBarLayout? = androidx.viewbinding.ViewBindings.findChildViewById(view, 2131361890)
        if (appBar != null) {
            id = 2131362052
            val buttonUp: LibFloatingActionButton? = androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362052)
            if (buttonUp != null) {
                id = 2131362438
                val fab: LinearLayout? = androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362438)
                if (fab != null) {
                    id = 2131362692
                    val recyclerView: RecyclerView? = androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362692)
                    if (recyclerView != null) {
                        id = 2131362798
                        val swipeRefresh: SwipeRefreshLayout? = androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362798)
                        if (swipeRefresh != null) {
                            id = 2131363010
                            val toolbar: MaterialToolbar? = androidx.viewbinding.ViewBindings.findChildViewById(view, 2131363010)
                            if (toolbar != null) {
                                // The root must be a CoordinatorLayout; any other root type throws
                                // ClassCastException here.
                                return ToolbarBindingL(
                                    view as CoordinatorLayout,
                                    buttonUp,
                                    fab,
                                    recyclerView,
                                    swipeRefresh,
                                    toolbar
                                )
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Lives as long as the fragment, not the view, so a recreated view gets the same adapter and
     * its current list.
     */
    val adapter: ContentAdapter by lazy { ContentAdapter(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(binding.root, 7, InsetsPaddingListener(26, this))
        binding.apply {
            val manager = LinearLayoutManager(this@MediaListFragment.context)
            recyclerView.apply {
                layoutManager = manager
                // Item changes never resize the RecyclerView itself, and with no item animator
                // each submitted list is shown without change animations.
                setHasFixedSize(true)
                itemAnimator = null
                adapter = this@MediaListFragment.adapter

                addOnScrollListener(ScrollToTopListener(this@MediaListFragment, binding))
            }
            android.support.v4.media.session.a_2.a(buttonUp, 0.96f, 0.0f, false, 6)
            buttonUp.setOnClickListener(ClickDispatcher(24, binding))

            swipeRefresh.apply {
                setProgressBackgroundColorSchemeColor(
                    ThemeColors.resolveColor(requireContext(), 2130968863)
                )
                setColorSchemeColors(
                    ThemeColors.resolveColor(requireContext(), 2130968901)
                )

                // Pull-to-refresh resets the list to its default items and reloads.
                setOnRefreshListener { refresh() }
            }

            fab.setOnClickListener(ClickDispatcher(25, this@MediaListFragment))
        }

        // Any error only stops the refresh spinner; the list itself is not changed here.
        viewModel.state.error.observe(viewLifecycleOwner) {
            binding.swipeRefresh.isRefreshing = false
        }

        // Each event is taken from the channel once. Collection pauses while the view is below
        // STARTED and resumes when it starts again.
        val events = viewModel.events.receiveAsFlow()
        val eventsOwner = viewLifecycleOwner
        eventsOwner.lifecycleScope.launch {
            eventsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                events.collect { onEvent(it) }
            }
        }

        val items = viewModel.items
        val itemsOwner = viewLifecycleOwner
        itemsOwner.lifecycleScope.launch {
            itemsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every emitted list replaces the adapter's contents.
                items.collect { adapter.submitList(it) }
            }
        }

        viewModel.updateState.observe(viewLifecycleOwner) { state ->
            when (state) {
                // Only StartDownload has an effect here. Success and Refresh are ignored.
                CollState.StartDownload -> startUpdatingActivity()

                CollState.Success -> {
                }

                CollState.Refresh -> {
                }
            }
        }
    }


    fun startUpdatingActivity() {
        requireActivity().startActivity(Intent(requireContext(), UpdatingActivity::class.java))
    }


    override fun onEvent(any: Any) {
        // Only HistoryAction is handled; any other event is ignored.
        when (any) {
            is HistoryAction -> viewModel.onHistoryRemoved(any.mediaId)
        }
    }

    fun onFilterSelected(query: String) {
        // Matched on the exact string, so an unknown query does nothing. Each branch also does
        // nothing when no main activity is found.
        when (query) {
            "Топ активных недели" -> {
                val activity = CommonUtils.findMainActivity(this) ?: return
                activity.router.navigateTo(CommentFormRequest("users", UserUpdatesHolder(1), false))
            }
            "top-views" -> {
                val activity = CommonUtils.findMainActivity(this) ?: return
                activity.router.navigateTo(CommentFormRequest("top_views", ListScreenFactory(6), false))
            }
            "Новинки" -> {
                val activity = CommonUtils.findMainActivity(this) ?: return
                activity.router.openCatalog("created_at")
            }
            "Последние коллекции" -> {
                val activity = CommonUtils.findMainActivity(this) ?: return
                activity.router.navigateTo(CommentFormRequest("collections", ListScreenFactory(5), false))
            }
            "history" -> {
                val activity = CommonUtils.findMainActivity(this) ?: return
                activity.router.navigateTo(CommentFormRequest("history", AppInitDispatcher(19), false))
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Reload the history section unless a full load is still running
        val model = viewModel
        if (model.items.value != null) {
            val job = model.loadJob
            // Skipped while a full load is active. Any earlier section update is cancelled first,
            // so only one runs at a time.
            if (job == null || !job.isActive) {
                model.sectionJob?.cancel()
                model.sectionJob = model.launchJob(Dispatchers.IO) { model.updateItem() }
            }
        }
    }

    override fun getRecyclerView(): RecyclerView = binding.recyclerView

    /**
     * This screen has no app bar.
     */
    override fun getAppBarLayout(): AppBarLayout? = null

    override fun isSearchEnabled(): Boolean = false

    override fun onSourceSelected(type: SourceType) {
        // The current list is replaced by the defaults before the reload, so the old source's
        // items are not shown meanwhile.
        viewModel.items.value = viewModel.defaultItems()
        loadData()
    }

    override fun loadData() {
        viewModel.load()
    }

    override fun onAdapterEvent(position: Int, item: Any?) {
        checkNotNull(item)
    }

    fun loadPreview(media: Media, callback: ((String) -> Unit)?) {
        val router = Navigation.findRouter(this)
        val callbackItem = CommentFormRequest(
            "preview_${media.timestamp}",
            PreviewUpdatesHolder(media, 17, CallbackWrapper(28, callback)),
            false
        )
        router.e(callbackItem)
    }

    override fun refresh() {
        viewModel.items.value = viewModel.defaultItems()
        loadData()
    }

    override fun openDownloads() {
        Navigation.findRouter(this).e(
            CommentFormRequest("downloads", AppInitDispatcher(12), false)
        )
    }

}
