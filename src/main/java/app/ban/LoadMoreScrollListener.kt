package app.ban

import ui.base.BaseFragment

import app.downloads.TabFragment
import app.pages.BaseListFragment
import app.pages.PageQuery
import app.people.SearchableListFragment
import app.listing.UserListFragment
import app.favourite.FavouriteFragment
import app.folders.sync.ChapterListFragment
import app.folders.sync.MediaListFragment
import app.ignore.IgnoreListFragment
import ui.search.CatalogFragment
import app.ui.review.ReviewsFragment
import collections.ui2.CollectionsFragment

import app.recycler.EndlessScrollListener

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import ui.base.BaseViewModel

/**
 * Forwards the endless-scroll load-more callback to the view model of the screen selected by kind.
 */
class LoadMoreScrollListener : EndlessScrollListener {

    // Selects which screen's list onLoadMore pages; set by the constructor used
    @JvmField
    val kind: Int

    @JvmField
    val target: BaseFragment<*>

    /**
     * No cast is applied to the layout manager here. This is the only constructor that can set
     * kinds 1, 7 and 11 (1 waiting in LoadMoreScrollListenerPending.kt; 11 is the ignore list's). The kind must match the fragment's type, or the
     * cast in onLoadMore throws ClassCastException.
     */
    constructor(fragment: BaseFragment<*>, layoutManager: RecyclerView.LayoutManager, kind: Int) : super(layoutManager) {
        this.kind = kind
        target = fragment
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so this cast accepts either. The grid-only
     * constructors throw ClassCastException for a plain linear manager.
     */
    constructor(fragment: BanListFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as LinearLayoutManager) {
        kind = 0
        target = fragment
    }

    constructor(fragment: SearchableListFragment<*>, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 5
        target = fragment
    }

    constructor(fragment: app.catalog.CatalogFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 2
        target = fragment
    }

    constructor(fragment: FavouriteFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 4
        target = fragment
    }

    constructor(fragment: UserListFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as LinearLayoutManager) {
        kind = 3
        target = fragment
    }

    constructor(fragment: CatalogFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 15
        target = fragment
    }

    constructor(fragment: TabFragment, layoutManager: RecyclerView.LayoutManager?) : super(layoutManager as GridLayoutManager) {
        kind = 6
        target = fragment
    }

    // The reviews list (its grid of app.recycler.RecyclerUtils.setupGrid); no file gives its kind's number.
    constructor(fragment: ReviewsFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 16
        target = fragment
    }

    // The collections list (collections.ui2); no file gives its kind's number.
    constructor(fragment: CollectionsFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 17
        target = fragment
    }

    constructor(fragment: MediaListFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as LinearLayoutManager) {
        kind = 13
        target = fragment
    }

    // The team page's chapters tab (its linear list); no file gives its kind's number.
    constructor(fragment: ChapterListFragment, layoutManager: RecyclerView.LayoutManager?) : super(layoutManager as LinearLayoutManager) {
        kind = 18
        target = fragment
    }

    /**
     * The page and totalItemsCount arguments are ignored, because each view model tracks its own
     * paging. A mismatched target fails with ClassCastException; a kind with no branch here
     * throws IllegalArgumentException.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        when (kind) {
            // Kinds 1, 8, 9, 10, 12, 14 and the else branch (CardsFragment) wait in LoadMoreScrollListenerPending.kt: their screens are not in the build.

            0 -> {
                // The ban list pages through its SearchViewModel: the next page loads while one is left.
                (target as BanListFragment).viewModel.reloadIfLoading()
            }

            18 -> (target as ChapterListFragment).viewModel.loadNextPage()

            11 -> {
                val viewModel = (target as IgnoreListFragment).viewModel

                if (viewModel.loadingFooterState.value) {
                    viewModel.fetchItems(true)
                }
            }

            13 -> {
                val viewModel = (target as MediaListFragment).viewModel

                if (viewModel.loadingFlow.value) {
                    val job = viewModel.launched

                    // Starts the next page only while no load is running
                    if (job == null || !job.isActive) {
                        // The page counter advances only when a job is actually launched. Scroll
                        // callbacks that arrive while a load is running therefore never skip a
                        // page.
                        viewModel.requestId++
                        viewModel.launched = BaseViewModel.launchWithLoadingState(viewModel, Dispatchers.Default) { viewModel.loadResults(true) }
                    }
                }
            }

            4 -> {
                // the person page's titles page through its SearchViewModel, as kind 0
                (target as FavouriteFragment).viewModel.reloadIfLoading()
            }

            3 -> {
                // the users list pages through its SearchViewModel, as kind 0
                (target as UserListFragment).viewModel.reloadIfLoading()
            }

            2 -> {
                (target as app.catalog.CatalogFragment).viewModel.reloadIfLoading()
            }

            15 -> {
                (target as CatalogFragment).viewModel.reloadIfLoading()
            }

            17 -> {
                (target as CollectionsFragment).viewModel.reloadIfLoading()
            }

            16 -> {
                // the reviews list pages through its SearchViewModel, as kind 0
                (target as ReviewsFragment).viewModel.reloadIfLoading()
            }

            5 -> {
                (target as SearchableListFragment<*>).viewModel().reloadIfLoading()
            }

            6 -> {
                val fragment = target as TabFragment
                // The tab's next page, when its last page said there is one.
                fragment.sharedViewModel.refreshItem((fragment.tabIdArg as Number).toInt())
            }

            7 -> {
                val fragment = target as BaseListFragment<*, *>
                val viewModel = fragment.createViewModel()
                val position = fragment.getTabId()
                val tabPage = viewModel.getItems()[position] as PageQuery?

                if (tabPage != null && tabPage.hasResults.value) {
                    tabPage.reload(true)
                }
            }

            else -> throw IllegalArgumentException("kind $kind")

        }
    }

}
