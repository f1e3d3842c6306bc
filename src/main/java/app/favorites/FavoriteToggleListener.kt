package app.favorites

/** A screen told of an item's change ([onItemUpdated]) and of a tap on the row at a position ([onItemClick]). */
interface FavoriteToggleListener {
    fun onItemUpdated(any: Any)
    fun onItemClick(position: Int, item: Any?)
}
