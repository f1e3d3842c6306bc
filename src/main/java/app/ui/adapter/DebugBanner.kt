package app.ui.adapter

/** The row the collection editor shows under its header on testing builds. */
object DebugBanner : CollectionItem
