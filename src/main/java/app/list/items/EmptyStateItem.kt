package app.list.items

/** The row shown when loading the list failed. */
object EmptyStateItem : ListEntry
