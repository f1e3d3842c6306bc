package app.favorites.ui

import app.events.UiEvent
import ru.zenvavo.ui.profile.favourites.adapter.FavouriteItem

/**
 * Event payload carrying a list item together with its favourite value. Equality compares both
 * fields.
 */
data class FavouriteEventData(
    val item: FavouriteItem.Item,
    val favourite: Triple<*, *, *>
) : UiEvent
