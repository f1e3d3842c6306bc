/*
 * When refresh is true, prepares the source first, then fetches every page in order without
 * forcing.
 */
package app.pages

class RefreshAllCoroutine(
    private val refresh: Boolean,
    private val source: PagedDataSource,
) {

    suspend fun run() {
        if (refresh) {
            source.prepare()
        }
        for (query in source.getItems()) {
            query.fetchPage(false)
        }
    }
}
