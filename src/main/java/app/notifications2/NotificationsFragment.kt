/*
 * Binds one tab page of a view model shared with the parent fragment to a swipe-to-refresh list.
 * When the view is inflated it starts a first load unless the page is already refreshing,
 * configures the list, then observes the page's loading flag. While the view is STARTED it also
 * collects the page state. Each new list goes to the adapter only if the fragment is visible at
 * that moment.
 */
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
import app.helpers.resolveColor
import app.profile.ViewUpdateLambda
import android.support.v4.media.session.a_2.u as dpToPx
import ru.zenvavo.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.base.BaseFragment

/**
 * Shows one tab of the shared notifications list; the tab comes from the "tabId" argument.
 */
class NotificationsFragment : BaseFragment<ListBinding>() {
    /**
     * Scoped to the parent fragment, so all tab pages share one instance; this throws if the
     * fragment has no parent.
     */
    val viewModel: NotificationsViewModel by viewModels({ requireParentFragment() })
    /**
     * Computed once on first use and reused for every later access.
     */
    val tabIndex by lazy { TabIdGetterLambda(this, 1)() as Int }
    val adapter by lazy { TabIdGetterLambda(this, 0)() as NotificationTable }
    var dialog: RichTextFormatter? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = ListBinding.inflate(inflater, container)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        dialog = RichTextFormatter(requireContext())
        val page = viewModel.tabs[tabIndex]
        // The flag is set before reloading so a recreated view does not start a second load for
        // the same page.
        if (!page.refreshing) {
            page.refreshing = true
            page.reload(false)
        }
        binding.apply {
            val progressColor = requireContext().resolveColor(R.attr.mainBackground)
            swipeRefresh.setProgressBackgroundColorSchemeColor(progressColor)
            swipeRefresh.setColorSchemeColors(requireContext().resolveColor(R.attr.primary))
            // Pull-to-refresh passes true, while the automatic first load passes false.
            swipeRefresh.setOnRefreshListener { viewModel.tabs[tabIndex].reload(true) }
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // A 12 dp bottom padding with clipping off lets the last item scroll clear of the
            // bottom edge.
            recyclerView.setPadding(0, recyclerView.paddingTop, 0, dpToPx(12))
            recyclerView.clipToPadding = false
            val itemAnimator = recyclerView.itemAnimator
            recyclerView.addItemDecoration(DividerDecoration(requireContext(), R.drawable.divider_2))
            // Short animation durations keep list updates snappy; skipped when the list has no
            // item animator.
            itemAnimator?.apply {
                changeDuration = 40
                addDuration = 40
                moveDuration = 20
                removeDuration = 20
            }
            recyclerView.adapter = adapter

            page.loadingFlag.observe(viewLifecycleOwner, ViewUpdateLambda(10, this@NotificationsFragment)::invoke)
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // collectLatest cancels a still-running onStateChanged when a newer state
                    // arrives.
                    page.state.collectLatest(::onStateChanged)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The formatter is created per view, so it is released together with the view.
        dialog = null
    }

    suspend fun onStateChanged(state: List<Any?>) {
        // States arriving while the fragment is hidden are skipped; the next emission while
        // visible replaces them.
        if (isVisible) {
            adapter.submit(state)
        }
    }
}
