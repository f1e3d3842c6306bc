package app.ui.adapter

/** The header row at the top of the collection editor list. */
object ListHeader : CollectionItem
