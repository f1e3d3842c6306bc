/*
 * Shows a paged grid list for one tab and keeps it in step with a view model. onViewInflated sets
 * up the RecyclerView grid, a load-more scroll listener and the swipe-to-refresh colours, then
 * marks the list ready and calls onListReady. For the tab picked by the "tabId" argument, it
 * scrolls to the top whenever the search query changes and pushes each emitted tab state into the
 * adapter. The span-size lookup is built lazily for each view and dropped in onDestroyView,
 * together with the ready flag.
 */
package app.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import ru.zenvavo.R
import app.ban.LoadMoreScrollListener
import app.helpers.ThemeColors
import app.recycler.EndlessScrollListener
import app.text.links.HeaderSpanSizeLookup
import app.ui.binding.ListBinding
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.recycler.RecyclerUtils
import android.support.v4.media.session.a_2.u as dpToPx
import kotlinx.coroutines.launch
import ui.base.BaseFragment

abstract class BaseListFragment<VM : PagedDataSource, T> : BaseFragment<ListBinding>() {

    // Made for each view of the list, and dropped with that view.
    private var spanSizeLookupOfView: HeaderSpanSizeLookup? = null

    /**
     * The first read after a view is made builds the lookup and caches it in spanSizeLookupOfView,
     * and later reads reuse it until onDestroyView clears it.
     */
    private val spanSizeLookup: HeaderSpanSizeLookup get() = spanSizeLookupOfView ?: run {
        HeaderSpanSizeLookup(binding.recyclerView, createAdapterDelegate(), intArrayOf(40))
    }.also { spanSizeLookupOfView = it }

    /**
     * MATCH_PARENT means "use R.dimen.recipes_list_item_width" in onViewInflated, and any other
     * value is passed to setupGrid as the column width.
     */
    protected open fun getColumnWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    var scrollListener: EndlessScrollListener? = null

    private var listReady = false

    /**
     * Read from the arguments once, on first use; requireArguments throws if the fragment has no
     * arguments.
     */
    private val tabIndex: Int by lazy { requireArguments().getInt("tabId") }

    /**
     * Touches binding, so it must only run while the view exists.
     */
    val scrollToTop = Runnable { binding.recyclerView.scrollToPosition(0) }

    abstract fun createAdapterDelegate(): RecyclerView.Adapter<*>

    abstract fun createViewModel(): VM

    final override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ListBinding {
        return ListBinding.inflate(inflater, container)
    }

    final override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        binding.recyclerView.apply {
            RecyclerUtils.setupGrid(
                this,
                if (getColumnWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
                    this@BaseListFragment.resources.getDimension(R.dimen.recipes_list_item_width).toInt()
                } else getColumnWidth(),
                this@BaseListFragment.getAdapter()
            )
            setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6))

            // The !! relies on setupGrid having already set a layout manager, so this must come
            // after that call.
            scrollListener = LoadMoreScrollListener(
                this@BaseListFragment,
                this.layoutManager!!,
                7
            ).apply {
                addOnScrollListener(this)
            }
            adapter = createAdapterDelegate()
        }
        binding.swipeRefresh.apply {
            setProgressBackgroundColorSchemeColor(
                ThemeColors.resolveColor(
                    requireContext(),
                    com.google.android.material.R.attr.colorSurface
                )
            )
            setColorSchemeColors(
                ThemeColors.resolveColor(
                    requireContext(),
                    com.google.android.material.R.attr.colorOnSurface
                )
            )
            // The spinner is not stopped here; it is cleared at the next state the tab emits.
            setOnRefreshListener {
                createViewModel().reloadAll()
            }
        }

        listReady = true
        onListReady()

        // Each tab has its own data source, looked up by the tab id from the arguments
        val tab = createViewModel().getItems().getOrNull(getTabId())
        // An out-of-range tab id gives null from getOrNull, and then neither the query observer
        // nor the state collector is set up.
        if (tab != null) {
            createViewModel().searchQuery.observe(viewLifecycleOwner) {
                scrollToTop.run()
            }
            val owner = viewLifecycleOwner
            owner.lifecycleScope.launch {
                // Tied to viewLifecycleOwner, so collection stops when the view is destroyed.
                owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    tab.state.collect {
                        // Every emission stops the refresh spinner. The rows are set only if the
                        // adapter is an AsyncListDifferDelegationAdapter; otherwise the cast gives
                        // null and nothing is set.
                        binding.swipeRefresh.isRefreshing = false
                        // The page's rows go to its list.
                        (createAdapterDelegate() as? AsyncListDifferDelegationAdapter<Any?>)?.items = it
                    }
                }
            }
        }
    }

    protected open fun getAdapter(): HeaderSpanSizeLookup = spanSizeLookup

    open fun onListReady() {

    }

    /** Whether the list of the current view has been set up (onListReady has run for it). */
    fun isListReady(): Boolean = listReady

    fun getTabId(): Int = tabIndex

    override fun onDestroyView() {
        super.onDestroyView()
        listReady = false

        // Clears the cached span indexes before the per-view lookup is dropped, so a new view does
        // not reuse them.
        getAdapter().resetSpanIndexCache()
        spanSizeLookupOfView = null
    }
}
