/*
 * Calls prepare on the source when its scope job is missing or inactive, then fetches the query's
 * page.
 */
package app.pages

class PageRefreshCoroutine(
    private val source: PagedDataSource,
    private val query: PageQuery,
    private val force: Boolean,
) {

    suspend fun run() {
        val scope = source.scope
        if (scope == null || !scope.isActive) {
            source.prepare()
        }
        query.fetchPage(force)
    }
}
