package app.notifications2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.decoration.DividerDecoration
import app.richtext.RichTextFormatter
import app.ui.adapter2.NotificationTable
import app.ui.binding.ListBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.base.BaseFragment

/**
 * Shows one tab of the shared notifications list; the tab comes from the "tabIndex" argument.
 */
class NotificationsFragment : BaseFragment<ListBinding>() {
    /**
     * Scoped to the parent fragment, so every tab page shares one NotificationsViewModel and its
     * tabs list.
     */
    val viewModel: NotificationsViewModel by viewModels({ requireParentFragment() })
    val tabIndex by lazy { requireArguments().getInt("tabIndex") }
    private val adapter by lazy { NotificationTable(this) }
    var dialog: RichTextFormatter? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = ListBinding.inflate(inflater, container)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        dialog = RichTextFormatter(requireContext())
        val page = viewModel.tabs[tabIndex]
        // The refreshing flag makes the first load run only once per page, so recreating the view
        // does not load again; false marks it as not pull-to-refresh.
        if (!page.refreshing) {
            page.refreshing = true
            page.reload(false)
        }
        binding.apply {
            val progressColor = requireContext().resolveColor(R.attr.mainBackground)
            swipeRefresh.setProgressBackgroundColorSchemeColor(progressColor)
            swipeRefresh.setColorSchemeColors(requireContext().resolveColor(R.attr.primary))
            // Pull-to-refresh passes true and looks the page up again by tabIndex.
            swipeRefresh.setOnRefreshListener { viewModel.tabs[tabIndex].reload(true) }
            recycler.layoutManager = LinearLayoutManager(requireContext())
            recycler.setPadding(0, recycler.paddingTop, 0, dpToPx(12))
            recycler.clipToPadding = false
            val itemAnimator = recycler.itemAnimator
            recycler.addItemDecoration(DividerDecoration(requireContext(), R.drawable.divider_2))
            // Durations are in milliseconds and kept short so list updates do not lag behind the
            // data.
            itemAnimator?.apply {
                changeDuration = 40
                addDuration = 40
                moveDuration = 20
                removeDuration = 20
            }
            recycler.adapter = adapter

            // Both observers are bound to viewLifecycleOwner, so they stop when the view is
            // destroyed.
            page.scope.observe(viewLifecycleOwner, ::onRefreshStateChanged)
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    // collectLatest cancels an unfinished onStateChanged when a newer list
                    // arrives.
                    page.state.collectLatest(::onStateChanged)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialog = null
    }

    fun onRefreshStateChanged(result: RefreshType) {
        binding.swipeRefresh.isRefreshing = result == RefreshType.LOADING_NEXT
        when (result) {
            is RefreshType.IDLE -> binding.swipeRefresh.isRefreshing = false
            is RefreshType.LOADING -> {
                binding.swipeRefresh.isRefreshing = true
                binding.stateLayout.currentState = StateLayout.State.PROGRESS
            }
            is RefreshType.FAIL -> {
                binding.swipeRefresh.isRefreshing = false
                // A failed first load replaces the list with the error state; later failures keep
                // the content and only show a snackbar.
                when (result.isInitial) {
                    true -> binding.stateLayout.currentState = StateLayout.State.ERROR
                    false -> requireActivity().showSnack(text = result.exception.getMessage(requireContext()))
                }
            }
            is RefreshType.SUCCESS -> binding.swipeRefresh.isRefreshing = false
        }
    }

    suspend fun onStateChanged(state: MutableList<TableItem>) {
        // Lists that arrive while the fragment is not visible are not applied.
        if (isVisible) {
            adapter.notifyNewList(state)
            if (!state.isNullOrEmpty()) {
                binding.stateLayout.currentState = StateLayout.State.CONTENT
            } else {
                binding.stateLayout.currentState = StateLayout.State.EMPTY
            }
        }
    }
}
