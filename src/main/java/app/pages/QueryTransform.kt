package app.pages

/**
 * Turns one page's state into the rows its list shows: the source's error or message rows when it
 * gives any (a user's collections give an empty list for none), else the loaded items with the
 * source's loading markers.
 */
class QueryTransform(
    private val dataSource: PagedDataSource,
    private val query: PageQuery,
) : suspend (List<Any>?, Boolean, Boolean, Pair<Boolean, Boolean>, String?) -> List<Any?> {

    override suspend fun invoke(
        items: List<Any>?,
        isLoading: Boolean,
        hasResults: Boolean,
        errorState: Pair<Boolean, Boolean>,
        statusMessage: String?,
    ): List<Any?> =
        dataSource.filterResults(errorState, statusMessage)?.ifEmpty { null }
            ?: dataSource.buildRequest(query.pageIndex, items, isLoading, hasResults)
}
