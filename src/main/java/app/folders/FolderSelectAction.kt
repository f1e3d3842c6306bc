/*
 * Yields once, then dispatches the name as the search query.
 */
package app.folders

import kotlinx.coroutines.yield

suspend fun FoldersViewModel.folderSelectAction(name: String) {
    yield()
    searchQuery.dispatchValue(name, true)
}
