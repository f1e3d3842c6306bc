package catalog.model

/** The search header of the catalog list, holding the [query] typed in it. */
class SearchState : CatalogItem {
    var query: String? = null
}
