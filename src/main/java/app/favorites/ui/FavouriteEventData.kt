/*
 * A UI event that pairs a favourite list item with an untyped triple.
 */
package app.favorites.ui

import app.events.UiEvent
import app.list.items.FavoriteItem

data class FavouriteEventData(
    val item: FavoriteItem,
    val favourite: Triple<*, *, *>
) : UiEvent
