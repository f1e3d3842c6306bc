package app.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ban.LoadMoreScrollListener
import app.helpers.resolveColor
import app.recycler.EndlessScrollListener
import app.text.links.HeaderSpanSizeLookup
import app.ui.binding.ListBinding
import app.utils.dpToPx
import app.utils.setupGrid
import kotlinx.coroutines.launch
import ui.base.BaseFragment

abstract class BaseListFragment<VM : PagedDataSource, T> : BaseFragment<ListBinding>() {

    private val adapter: HeaderSpanSizeLookup by lazy {
        HeaderSpanSizeLookup(binding.recyclerView, createAdapterDelegate(), intArrayOf(40))
    }

    protected open val defaultColumnWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT

    private var scrollListener: EndlessScrollListener? = null

    private val tabId: Int by lazy { requireArguments().getInt("tabId") }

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
            setupGrid(
                if (defaultColumnWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                    this@BaseListFragment.resources.getDimension(R.dimen.recipes_list_item_width).toInt()
                } else defaultColumnWidth,
                getAdapter()
            )
            setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6))

            scrollListener = LoadMoreScrollListener(
                this@BaseListFragment,
                this.layoutManager
            ).apply {
                addOnScrollListener(this)
            }
            adapter = createAdapterDelegate()
        }
        binding.swipeRefresh.apply {
            setProgressBackgroundColorSchemeColor(
                resolveColor(
                    requireContext(),
                    com.google.android.material.R.attr.colorSurface
                )
            )
            setColorSchemeColors(
                resolveColor(
                    requireContext(),
                    com.google.android.material.R.attr.colorOnSurface
                )
            )
            setOnRefreshListener {
                createViewModel().refreshContent()
            }
        }

        onListReady()

        // Each tab has its own data source, looked up by the tab id from the arguments
        val tab = createViewModel().getContent().getOrNull(getTabId())
        if (tab != null) {
            tab.data.observe(viewLifecycleOwner) {
                scrollToTop.run()
            }
            val owner = viewLifecycleOwner
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    tab.state.collect {
                        binding.swipeRefresh.isRefreshing = false
                    }
                }
            }
        }
    }

    protected open fun getAdapter(): HeaderSpanSizeLookup = adapter

    open fun onListReady() {

    }

    protected fun getTabId(): Int = tabId

    final override fun onDestroyView() {
        super.onDestroyView()

        getAdapter().resetSpanIndexCache()
    }
}
