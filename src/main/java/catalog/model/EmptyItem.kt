package catalog.model

/** The row shown when the list has nothing to show. */
object EmptyItem : CatalogItem
