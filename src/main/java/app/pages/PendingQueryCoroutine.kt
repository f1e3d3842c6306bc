/*
 * Yields once, then dispatches the query into the data source's searchQuery.
 */
package app.pages

import kotlinx.coroutines.yield

class PendingQueryCoroutine(
    private val source: PagedDataSource,
    private val query: String?,
) {

    suspend fun run() {
        yield()
        source.searchQuery.dispatchValue(query, true)
    }
}
