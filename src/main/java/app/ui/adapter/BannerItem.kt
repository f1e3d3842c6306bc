package app.ui.adapter

/** The banner row at the top of the first page of the user's own collections. */
object BannerItem : CollectionItem
