/*
 * Shows the home feed in a RecyclerView backed by HomeViewModel. createBinding looks up the views
 * by hand, and onViewCreated wires scrolling, the up button, pull-to-refresh and the FAB. It also
 * collects the model's channel and itemsState while the view is at least STARTED. refresh and
 * onSourceSelected first swap in placeholder rows and then ask the model to load. onResume only
 * reloads the history section when a list already exists and no full load is running. Filter
 * choices and media clicks become navigation requests, sent either to the main activity's
 * navigation delegate or to the router.
 */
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
import app.comments4.MediaArgs
import app.fragment.AppInitDispatcher
import app.fragment.TabFragmentFactory
import app.ui.dispatch.CaseDispatcher
import app.ui.fragment.FragmentFactory
import app.util2.CommonUtils
import app.helpers.ThemeColors
import app.history.HistoryAction
import app.insets.ClickDispatcher
import app.insets.InsetsPaddingListener
import app.navigation.router
import app.pages.EventListener
import ui.base.ReaderNavigationListener
import app.recycler.ItemActionListener
import app.recycler.ProfileEventHandler
import screen.ValueListener as CommentFormRequest
import app.ui.binding.ToolbarBindingL
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import main.Screens
import app.coroutines.launchIn
import np.NPFog
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.main.update.UpdatingActivity
import ru.zenvavo.ui.widgets.LibFloatingActionButton
import ui.base.BaseFragment

/**
 * Implements the listener interfaces so that rows can call back into the fragment; the adapter is
 * built with this fragment as its argument.
 */
class MediaListFragment : BaseFragment<ToolbarBindingL>(), Callback,
    CollectionFragment,
    ItemActionListener, ProfileEventHandler, ReaderNavigationListener, EventListener {

    /**
     * Scoped to this fragment, so the list and the jobs survive view recreation but not the
     * fragment itself.
     */
    val viewModel: HomeViewModel by viewModels()

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ToolbarBindingL {
        // Each required child is looked up in turn; the first one that is missing ends the chain,
        // and the exception is thrown below.
        val view = inflater.inflate(NPFog.d(2071641623), container, false)
        // ID of the view that is looked up last, reported when it is missing
        var id = 2131361890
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
                                // Reached only when all six views were found; the inflated root is
                                // cast to CoordinatorLayout.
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
        // getResourceName turns the last ID tried into a readable name for the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * lazy creates one adapter per fragment instance, and it is reattached whenever the view is
     * rebuilt.
     */
    val adapter: ContentAdapter by lazy { ContentAdapter(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(binding.root, 7, InsetsPaddingListener(26, this))
        binding.apply {
            val manager = LinearLayoutManager(this@MediaListFragment.context)
            recyclerView.apply {
                layoutManager = manager
                setHasFixedSize(true)
                // With no item animator, the lists passed to submitList are shown without change
                // animations.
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

                // Pull-to-refresh goes through refresh(), so placeholder rows appear before the
                // load starts.
                setOnRefreshListener { refresh() }
            }

            fab.setOnClickListener(ClickDispatcher(25, this@MediaListFragment))
        }

        // A load that ends, loaded or failed, only stops the refresh spinner; the list itself is not
        // changed here.
        viewModel.loadingState.observe(viewLifecycleOwner) {
            if (!it) binding.swipeRefresh.isRefreshing = false
        }

        // receiveAsFlow hands each event to a single collector; repeatOnLifecycle stops collecting
        // below STARTED and starts again when the view returns.
        val events = viewModel.channel.receiveAsFlow()
        val eventsOwner = viewLifecycleOwner
        eventsOwner.lifecycleScope.launch {
            eventsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                events.collect { onEvent(it) }
            }
        }

        val items = viewModel.itemsState
        val itemsOwner = viewLifecycleOwner
        itemsOwner.lifecycleScope.launch {
            itemsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each new list emitted by itemsState replaces the adapter's contents through
                // submitList.
                items.collect { adapter.submitList(it) }
            }
        }

        // Only StartDownload acts, opening UpdatingActivity; Success and Refresh are ignored here.
        viewModel.updateState.observe(viewLifecycleOwner) { state ->
            when (state) {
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


    /**
     * Only HistoryAction is handled: it asks the model to remove the entry with that id, and other
     * events are ignored.
     */
    override fun onEvent(any: Any) {
        when (any) {
            is HistoryAction -> viewModel.removeHistoryItem(any.entryId)
        }
    }

    /**
     * Maps a filter query string to a destination. Each branch needs the main activity and does
     * nothing without it, and unknown queries are ignored.
     */
    fun onFilterSelected(query: String) {
        when (query) {
            "Топ активных недели" -> {
                val activity = CommonUtils.getMainActivity(this) ?: return
                activity.navigationDelegate.navigate(CommentFormRequest("users", TabFragmentFactory(1), false))
            }
            "top-views" -> {
                val activity = CommonUtils.getMainActivity(this) ?: return
                activity.navigationDelegate.navigate(CommentFormRequest("top_views", AppInitDispatcher(6), false))
            }
            "Новинки" -> {
                val activity = CommonUtils.getMainActivity(this) ?: return
                activity.navigationDelegate.openCatalog("created_at")
            }
            "Последние коллекции" -> {
                val activity = CommonUtils.getMainActivity(this) ?: return
                activity.navigationDelegate.navigate(CommentFormRequest("collections", AppInitDispatcher(5), false))
            }
            "history" -> {
                val activity = CommonUtils.getMainActivity(this) ?: return
                activity.navigationDelegate.navigate(CommentFormRequest("history", FragmentFactory(19), false))
            }
        }
    }

    /** The title page of [media]; [callback] adds to the arguments it opens with. */
    fun loadPreview(media: Media, callback: ((MediaArgs) -> Any?)?) {
        val router = router()
        // The screen key contains media.timestamp, so each media item gets its own key.
        val callbackItem = CommentFormRequest(
            "preview_${media.timestamp}",
            CaseDispatcher(media, 17, callback),
            false
        )
        router.navigateTo(callbackItem)
    }

    /** The title page of [media] over the feed, as the main screen opens a preview; no caller gives a [catalogItem]. */
    fun openMedia(media: Media, catalogItem: Any?) {
        router().navigateTo(Screens.preview(media))
    }


    override fun onResume() {
        super.onResume()
        // Reload the history section unless a full load is still running
        val model = viewModel
        // A null list means the first load has produced nothing yet, so there is no history row to
        // update.
        if (model.itemsState.value != null) {
            val job = model.loadJob
            if (job == null || !job.isActive) {
                // The previous history update is cancelled before a new one is started and stored
                // in updateJob.
                model.updateJob?.cancel()
                // updateItem runs on the IO dispatcher and needs itemsState to be non-null, which
                // the check above ensures at launch time.
                model.updateJob = model.launchIn(Dispatchers.IO) { model.updateItem() }
            }
        }
    }

    override fun getRecyclerView(): RecyclerView = binding.recyclerView

    override fun getAppBarLayout(): AppBarLayout? = null

    override fun isSearchEnabled(): Boolean = false

    /**
     * A new source makes the current feed stale, so it takes the same placeholder-then-load path
     * as refresh.
     */
    override fun onSourceSelected(type: SourceType?) {
        viewModel.itemsState.value = viewModel.buildPlaceholders()
        loadData()
    }

    override fun loadData() {
        // The model does the load; its loadingState later stops the refresh spinner.
        viewModel.refresh()
    }

    override fun onAdapterEvent(position: Int, item: Any?) {
        // Only checks that an item was passed; a null item throws IllegalStateException.
        checkNotNull(item)
    }

    override fun refresh() {
        // Placeholder rows are shown at once, and the model then reloads the feed.
        viewModel.itemsState.value = viewModel.buildPlaceholders()
        loadData()
    }

    /** The error row's retry (ToggleClickListener 3) asks for the feed again. */
    override fun notifyChanged() = refresh()

    override fun openDownloads() {
        // Opens the downloads screen through the router, not through the main activity's
        // navigation delegate.
        router().navigateTo(
            CommentFormRequest("downloads", FragmentFactory(12), false)
        )
    }

}
