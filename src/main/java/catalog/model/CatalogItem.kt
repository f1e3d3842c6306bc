package catalog.model

/** An item of the catalog list; the list tells items apart by their equals and hashCode. */
interface CatalogItem
