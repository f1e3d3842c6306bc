/*
 * Picks, per listener kind, which screen's next page is requested when onLoadMore is called. Each
 * constructor casts the layout manager to GridLayoutManager for the super constructor and records
 * a kind together with its fragment as target. onLoadMore later switches on that kind, casts
 * target back to the matching fragment and asks its view model for more. Neither the page nor the
 * totalItemsCount argument is read. Each branch decides only from its fragment's own state.
 */
package app.ban

import app.folders.FolderPage
import app.folders.FolderTabsFragment

import app.blocked.BlockedFragment

import app.cards.CardsFragment


import ui.base.BaseFragment

import app.history.HistoryFragment

import app.library.LibraryFragment

import app.media.MediaGridFragment


import app.recycler.EndlessScrollListener

import app.sections.SectionsFragment


import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView


// Moved out of LoadMoreScrollListener.kt: the constructors and onLoadMore branches of kinds
// 1, 8, 9, 10, 12, 14 and the else branch (CardsFragment), whose screens are not in the build and which no
// compiled code constructs (kind 9's HistoryFragment is in, but its view model has no loadNextPage).
// They go back into LoadMoreScrollListener when their screens come in;
// this file stays out of the build.
internal class LoadMoreScrollListenerPending {

    /**
     * A layout manager that is not a GridLayoutManager throws ClassCastException here at
     * construction rather than later during scrolling.
     */
    constructor(fragment: LibraryFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 8
        target = fragment
    }

    constructor(fragment: HistoryFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 9
        target = fragment
    }

    constructor(fragment: BlockedFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 10
        target = fragment
    }

    constructor(fragment: MediaGridFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 12
        target = fragment
    }

    constructor(fragment: SectionsFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 14
        target = fragment
    }

    /**
     * Kind 15 has no branch of its own in onLoadMore; it falls to the else branch, which expects a
     * CardsFragment.
     */
    constructor(fragment: CardsFragment, layoutManager: RecyclerView.LayoutManager) : super(layoutManager as GridLayoutManager) {
        kind = 15
        target = fragment
    }

    /**
     * page and totalItemsCount are ignored by every branch; a target of another type than its kind
     * expects fails at the cast.
     */
    fun onLoadMore(page: Int, totalItemsCount: Int) {
        when (kind) {

            1 -> {
                val fragment = target as FolderTabsFragment
                val viewModel = fragment.viewModel
                val position = fragment.currentTab
                // The page is looked up by the current tab index; a null page, or one whose
                // canLoadMore is false, loads nothing.
                val folderPage = viewModel.pages[position] as FolderPage?

                if (folderPage != null && folderPage.canLoadMore.value) {
                    folderPage.load(true)
                }
            }

            8 -> {
                val fragment = target as LibraryFragment

                // The next page is requested only while the view model's page is 0; at any other
                // page this branch does nothing.
                if (fragment.viewModel.page == 0) {
                    fragment.viewModel.loadNextPage()
                }
            }

            9 -> {
                (target as HistoryFragment).viewModel.loadNextPage()
            }

            10 -> {
                (target as BlockedFragment).viewModel.loadNextPage()
            }

            12 -> {
                (target as MediaGridFragment).viewModel.loadNextPage()
            }

            14 -> {
                val fragment = target as SectionsFragment
                // The fragment's current sections list is passed along to loadMore.
                fragment.viewModel.loadMore(fragment.sections)
            }

            else -> {
                (target as CardsFragment).viewModel.loadNextPage()
            }

        }
    }
}
