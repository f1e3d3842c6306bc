package catalog.model

import ru.zenvavo.client.source.SourceType

/**
 * The search header of the catalog list, holding the [query] typed in it; over a site's list, the
 * [source] shown and the [pages] of results each site has (indexed by site id minus one).
 */
class SearchState : CatalogItem {
    var query: String? = null
    var source: SourceType? = null
    var pages: Array<Int>? = null
}
