package app.ui.search

import kotlinx.coroutines.yield

/** Yields first, so that a newer search can cancel this one before it starts. */
internal suspend fun SearchViewModel.delayedSearch(query: String, tab: Int) {
    yield()
    // Passes false, the same as an immediate search from the fragment.
    startSearch(query, tab, false)
}
