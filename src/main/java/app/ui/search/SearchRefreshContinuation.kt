/*
 * Deletes every saved history row, then reloads the history view.
 */
package app.ui.search

internal suspend fun SearchViewModel.refreshSearch() {
    searchRepository.searchDao().clear()
    refreshHistory(true)
}
