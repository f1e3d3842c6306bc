package app.ui.adapter

/** The row shown at the end of a collection list while its next page loads. */
object LoadingItem : CollectionItem
