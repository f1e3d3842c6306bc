package app.list.items

/** The row after the loaded entries of a list that has more pages to load. */
object LoadMoreItem : ListEntry
