package catalog.model

/** The footer row shown while the next page loads. */
object LoadingItem : CatalogItem
