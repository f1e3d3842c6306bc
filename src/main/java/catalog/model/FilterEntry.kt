package catalog.model

/** A row of the filters screen: a group of tags ([TagGroupItem]) or a single filter ([FilterItem]). */
interface FilterEntry : CatalogItem
