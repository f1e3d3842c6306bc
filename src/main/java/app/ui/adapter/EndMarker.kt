package app.ui.adapter

/** The last row of the collection editor list, after every block. */
object EndMarker : CollectionItem
