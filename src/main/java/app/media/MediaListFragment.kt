/*
 * Shows a list of similar titles and team cards with a toolbar, pull-to-refresh and screen
 * navigation. The data comes from MediaDetailsViewModel. onViewInflated sets up the views, then
 * collects the view model's item flow into the adapter and its navigation channel into the router.
 * The swipe gesture calls refresh, and the loading LiveData drives the spinner. Card callbacks
 * return through MediaViewCallbacks: selecting a media pushes a screen keyed by its timestamp, and
 * progress updates run on the view model after a login check. Most other callbacks do nothing.
 */
package app.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListAdapter
import app.decoration.DividerDecoration
import app.reader.branches.ColumnBinding
import app.navigation.router as findRouter
import screen.ValueListener as CommentFormRequest
import app.coroutines.launchIn as runAsync
import app.model2.MediaVoteItem
import app.ui.dispatch.CaseDispatcher
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.helpers.resolveColor
import app.ui.binding.ContentMediaCardBinding
import app.ui.binding.MediaListBinding
import app.ui.binding.WidgetWorkersCardBinding
import app.ui.presenter.MediaViewCallbacks
import com.bumptech.glide.d_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.client.model.filter.IndependentFilter
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.preview.person.Person
import ui.base.BranchActionListener
import ui.base.BaseFragment

class MediaListFragment : BaseFragment<MediaListBinding>(), MediaViewCallbacks, BranchActionListener {

    /**
     * viewModels scopes the instance to this fragment, so it survives configuration changes but is
     * not shared with the activity.
     */
    private val viewModel by viewModels<MediaDetailsViewModel>()

    /**
     * Every call returns the same lazily created view model, so the callbacks and the observers
     * below all work on one instance.
     */
    fun mediaViewModel(): MediaDetailsViewModel {
        return viewModel
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): MediaListBinding {
        return MediaListBinding.inflate(inflater, container)
    }

    /**
     * Rows are chosen by item type: a similar title (MediaVoteItem, as the view model's list holds
     * them) gets the media card and Team items get the workers card.
     */
    private val adapter = ListAdapter(
        MediaDiffCallback(),
        ColumnBinding(
            { inflater, parent -> ContentMediaCardBinding.inflate(inflater, parent, false) },
            { item, _, _ -> item is MediaVoteItem },
            { it.bindMediaCard(this@MediaListFragment) },
            { parent -> LayoutInflater.from(parent.context) }
        ),
        ColumnBinding(
            { inflater, parent -> WidgetWorkersCardBinding.inflate(inflater, parent, false) },
            { item, _, _ -> item is Team },
            { it.bindTeamCard() },
            { parent -> LayoutInflater.from(parent.context) }
        )
    )

    override fun onRefresh() = Unit

    override fun onLoadMore() = Unit

    /**
     * The key is built from the media's timestamp, so a timestamp of 1700 gives "preview_1700".
     * The media itself travels inside the CaseDispatcher.
     */
    override fun onMediaSelected(media: Media) {
        val router = findRouter()
        val previewKey = "preview_${media.timestamp}"
        router.navigateTo(CommentFormRequest(previewKey, CaseDispatcher(media, 16, null), false))
    }

    override fun onPersonSelected(person: Person) = Unit
    override fun onTeamSelected(team: Team) = Unit
    override fun onFilterChanged(filter: IndependentFilter) = Unit
    override fun onQueryChanged(title: String) = Unit

    /**
     * The method returns before touching the view model when the user is not logged in. Otherwise
     * updateProgress runs on Dispatchers.Default through the view model's runAsync, and onUpdated
     * is passed to it unchanged.
     */
    override fun onMediaProgress(progress: Long, type: Int, onUpdated: (Any?) -> Unit) {
        if (!mediaViewModel().authManager.isLoggedIn()) {
            d_2.a0(requireContext(), null)
            return
        }
        val vm = mediaViewModel()
        vm.runAsync(Dispatchers.Default) {
            vm.updateProgress(progress, type, onUpdated)
        }
    }

    override fun onScrollTo(type: Int) = Unit

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // The bottom inset becomes the RecyclerView's bottom padding, so the last rows can scroll
        // clear of that inset.
        applyInsets(binding.root, 7) { _, insets, _ ->
            binding.recyclerView.updatePadding(bottom = insets.bottom)
        }
        val binding = binding
        binding.run {
            headerView.setBackgroundColor(requireContext().resolveColor(R.attr.colorSurface))
            footerView.setBackgroundColor(requireContext().resolveColor(R.attr.colorSurface))
            root.setBackgroundColor(requireContext().resolveColor(R.attr.colorSurface))
        }
        binding.toolbar.let { toolbar ->
            toolbar.setNavigationIcon(R.drawable.navigation_back)
            toolbar.setNavigationIconTint(requireContext().resolveColor(R.attr.colorOnDefault))
            // Back goes through the activity's OnBackPressedDispatcher, so any registered back
            // callbacks run before the default pop.
            toolbar.setNavigationOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            toolbar.setTitle(R.string.popularMoviesHeader)
        }

        binding.recyclerView.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            // With no item animator, replacing adapter.items redraws rows without change
            // animations.
            recyclerView.itemAnimator = null
            recyclerView.addItemDecoration(DividerDecoration(requireContext(), 2131230981))
        }

        val pullToRefresh = binding.swipeRefresh
        pullToRefresh.let { refreshLayout ->
            refreshLayout.setBackgroundColor(requireContext().resolveColor(R.attr.colorSurface))
            refreshLayout.setProgressBackgroundColorSchemeColor(requireContext().resolveColor(R.attr.colorListItem))
            refreshLayout.setColorSchemeColors(requireContext().resolveColor(R.attr.colorPrimary))
            // The swipe only asks for a refresh. The spinner is cleared by the loadingState
            // observer below, so it stays visible until the view model reports false.
            refreshLayout.setOnRefreshListener {
                mediaViewModel().refresh()
            }
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // the binding is not touched afterwards.
        mediaViewModel().loadingState.observe(viewLifecycleOwner) { isLoading ->
            binding.swipeRefresh.isRefreshing = isLoading
        }

        val vm = mediaViewModel()
        val owner = viewLifecycleOwner
        val itemsFlow = vm.scope2
        // Collection starts each time the view lifecycle reaches CREATED and stops when the view
        // is destroyed. Each emitted list replaces the adapter's items as a whole.
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                itemsFlow.collect { items ->
                    adapter.items = items
                }
            }
        }

        // receiveAsFlow delivers each channel event to a single collector once. Unlike the items
        // flow, this collector uses the fragment's own lifecycleScope rather than the view's, so
        // it follows the fragment's lifecycle.
        val navigationFlow = mediaViewModel().navigationEvents.receiveAsFlow()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                navigationFlow.collect { screen ->
                    findRouter().navigateTo(screen)
                }
            }
        }
    }

    override fun applyScreenTransition(screen: FragmentScreen, fragmentTransaction: FragmentTransaction) {
        // The arguments are enter, exit, pop-enter and pop-exit: forward navigation pushes in from
        // the end, and going back pushes in from the start.
        fragmentTransaction.setCustomAnimations(
            R.anim.push_from_end,
            R.anim.push_to_start,
            R.anim.push_to_end,
            R.anim.push_from_start
        )
    }

    override fun bindRecycler(recyclerView: RecyclerView) = Unit
    override fun onRetry() = Unit
}
