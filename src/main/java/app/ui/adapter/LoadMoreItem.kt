package app.ui.adapter

/** The row that stands in a collection list after a failed load, to load it again. */
object LoadMoreItem : CollectionItem
