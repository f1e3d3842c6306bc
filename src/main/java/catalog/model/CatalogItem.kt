package catalog.model

/** A row of the catalog list: labels, media, people, teams and users share it. */
interface CatalogItem
