/*
 * Shows one tab as a grid list with pull-to-refresh, backed by a per-tab ViewModel taken from a
 * DownloadsViewModel shared through the parent fragment. The tab id comes from the arguments. On
 * each new view, the tab's first load is started once, the swipe refresh and recycler are set up,
 * and the tab's loading flag and state are observed for the life of that view. The span lookup is
 * built for each view and cleared in onDestroyView.
 */
package app.downloads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ban.DispatchLambda
import app.ban.LoadMoreScrollListener
import app.ban.UiActionCollector
import app.ui.delegates.ContentDelegateSet
import app.activity.UiActionRunnable
import app.core.MultiCallback
import app.helpers.resolveColor
import app.insets.LiveDataObserver
import app.recycler.RecyclerUtils
import app.text.links.HeaderSpanSizeLookup
import app.ui.binding.ListBinding
import kotlinx.coroutines.launch
import ui.base.BaseFragment

class TabFragment : BaseFragment<ListBinding>() {
    /**
     * Scoped to the parent fragment, so every tab under the same parent shares one instance.
     */
    internal val sharedViewModel: DownloadsViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Typed Any? because SourceLambda returns Any?, so callers must cast it.
     */
    internal val tabIdArg by lazy(SourceLambda(this, 2))
    internal val tabsAdapter by lazy {
        SourceLambda(this, 0).invoke() as ContentDelegateSet }

    // Made for each view of the list, and dropped with that view.
    private var itemDecorationOfView: HeaderSpanSizeLookup? = null

    /**
     * Built on the first read after a view exists and cached until onDestroyView clears the
     * backing field; kind 1 reads owner.binding.
     */
    internal val itemDecoration: HeaderSpanSizeLookup get() = itemDecorationOfView ?: run {
        SourceLambda(this, 1).invoke() as HeaderSpanSizeLookup }
        .also { itemDecorationOfView = it }

    internal val listener = UiActionRunnable(10, this)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ListBinding =
        ListBinding.inflate(inflater, container, false)

    override fun onViewInflated(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ) {
            // tabIdArg holds a boxed Int typed as Any?, so it is unboxed through Number.
            val tabId = (tabIdArg as Number).toInt()
            val tabViewModel = sharedViewModel.tabs[tabId]
            // Start loading the first time this tab is shown.
            if (!tabViewModel.refreshing) {
                // The flag is set before reload, so a view recreated later skips a second first
                // load.
                tabViewModel.refreshing = true
                tabViewModel.reload(false)
            }

            binding.swipeRefresh.apply {
                setProgressBackgroundColorSchemeColor(requireContext().resolveColor(2130968863))
                setColorSchemeColors(requireContext().resolveColor(2130968901))
                setBackgroundColor(requireContext().resolveColor(2130968875))
                setOnRefreshListener(MultiCallback(15, this@TabFragment))
            }

            binding.recyclerView.apply {
                // Passing itemDecoration here is what first creates the lookup for this view.
                RecyclerUtils.setupGrid(
                    this,
                    this@TabFragment.resources.getDimension(2131165271).toInt(),
                    itemDecoration
                )
                val verticalPadding = android.support.v4.media.session.a_2.u(8)
                // Only left, top and right change; bottom keeps its current padding.
                updatePadding(
                    left = android.support.v4.media.session.a_2.u(6),
                    top = verticalPadding,
                    right = android.support.v4.media.session.a_2.u(6),
                    bottom = paddingBottom
                    )
                // With clipping off, items scroll through the padding area instead of being cut at
                // it.
                clipToPadding = false

                // layoutManager is read after setupGrid, so a manager installed there is the one
                // the listener receives.
                addOnScrollListener(LoadMoreScrollListener(this@TabFragment, layoutManager))
                adapter = tabsAdapter
                setHasFixedSize(true)
            }

            // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed.
            tabViewModel.loadingFlag.observe(viewLifecycleOwner, LiveDataObserver(14, DispatchLambda(11, this)))

            val lifecycleOwner = viewLifecycleOwner
            lifecycleOwner.lifecycleScope.launch {
                   // Collection starts each time the view lifecycle reaches CREATED and is
                   // cancelled when the view is destroyed, so no collector outlives its view.
                   lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                       tabViewModel.state.collect(UiActionCollector(this, this@TabFragment, 7))
                   }
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lookup goes with its view; the next view makes its own.
        itemDecoration.resetSpanIndexCache()
        // Clearing the field after the reset makes the next read build a fresh lookup.
        itemDecorationOfView = null
    }
}
