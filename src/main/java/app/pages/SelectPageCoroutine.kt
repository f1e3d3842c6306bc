/*
 * Yields once, then dispatches the query into the search view model's searchQuery.
 */
package app.pages

import kotlinx.coroutines.yield

class SelectPageCoroutine(
    private val source: SearchViewModel,
    private val query: String,
) {

    suspend fun run() {
        yield()
        source.searchQuery.dispatchValue(query, true)
    }
}
