/*
 * Shows the signed-in user's ban list in a toolbar layout with pull-to-refresh and paged loading.
 * The view model comes from the parent fragment when there is one, so this screen and its parent
 * share a single instance. Swipe refresh restarts paging through reset(true), and the scroll
 * listener gets this fragment and the list's layout manager. Two coroutines tied to the view
 * lifecycle then run side by side: one hands uiState to LifecycleCollector, and the other mirrors
 * loadingState into the refresh spinner.
 */
package app.ban

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.launch
import androidx.lifecycle.asFlow
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.ui.binding.LayoutToolbarBinding
import app.helpers.ThemeColors
import ru.zenvavo.R
import ui.base.BaseFragment

class BanListFragment : BaseFragment<LayoutToolbarBinding>() {

    /**
     * The owner is the parent fragment, so siblings under the same parent get one shared view
     * model; a fragment with no parent falls back to its own scope.
     */
    val viewModel by viewModels<BanListViewModel>(
        ownerProducer = { parentFragment ?: this },
    )

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        LayoutToolbarBinding.inflate(inflater, parent)

    override fun onViewInflated(inflater: LayoutInflater, parent: ViewGroup?, arguments: Bundle?) {
        binding.apply {
            // The bottom system inset becomes list padding, so the last rows can still scroll
            // clear of the system bar.
            applyWindowInsets(root, 7) { insets -> recyclerView.updatePadding(bottom = insets.bottom) }

            //         topAppBar присваиваем  MaterialToolbar
            toolbar.apply {
                setNavigationIcon(R.drawable.ic_back)
                // Присваеваем кнопке назад ic_back
                setNavigationIconTint(ThemeColors.resolveColor(requireContext(), 2130969959))
                // Back goes through the activity's OnBackPressedDispatcher, so any registered back
                // callbacks run before the default handling.
                setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
                setTitle(R.string.bans)
            }

            // The toolbar stays in place while the list scrolls
            layoutToolbar.updateLayoutParams<AppBarLayout.LayoutParams> {
                scrollFlags = 0
            }

            val progressColor = ThemeColors.resolveColor(requireContext(), 2130968863)
            swipeRefresh.apply {
                setProgressBackgroundColorSchemeColor(progressColor)
                setColorSchemeColors(ThemeColors.resolveColor(requireContext(), 2130968901))
                // A pull restarts paging with reset(true), while the view model's own init calls
                // reset(false).
                setOnRefreshListener { viewModel.reset(true) }
            }

            recyclerView.apply {
                val layoutManager = LinearLayoutManager(requireContext())
                // Создаем LinearLayoutManager для управления отображением элементов RecyclerView
                this.layoutManager = layoutManager

                setHasFixedSize(true)
                // Указываем, что размер виджета RecyclerView будет фиксированным

                val scroll = LoadMoreScrollListener(this@BanListFragment, this.layoutManager!!)
                // The listener is kept in scrollListener as well as registered on the list;
                // layoutManager was assigned just above, so the non-null assertion holds.
                scrollListener = scroll
                addOnScrollListener(scroll)

                // Left and right padding are cleared, and the current top and bottom padding are
                // kept as they are.
                setPadding(0, paddingTop, 0, paddingBottom)
                // The qualifier is needed because inside recyclerView.apply a bare adapter would
                // mean RecyclerView.adapter; this is also where the lazy adapter is first created.
                adapter = this@BanListFragment.adapter
            }
        }

        // The launch is scoped to the view lifecycle, so collection of uiState is cancelled when
        // the view is destroyed and restarts with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            LifecycleCollector(viewLifecycleOwner, viewModel.uiState, this@BanListFragment).invoke(this)
        }

        val lifecycleOwner = viewLifecycleOwner
        val loadingState = viewModel.loadingState
        lifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle(STARTED) cancels collection on stop and starts it again on start,
            // so the spinner is only touched while the view is visible.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadingState.asFlow().collect { isLoading -> binding.swipeRefresh.isRefreshing = isLoading }
            }
        }
    }

    private var scrollListener: LoadMoreScrollListener? = null
    @Suppress("UNCHECKED_CAST")
    val adapter by lazy { InitialStateProvider.instance() as AsyncListDifferDelegationAdapter<Any> }
}
