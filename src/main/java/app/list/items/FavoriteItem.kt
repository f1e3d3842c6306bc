package app.list.items

/**
 * An entry of a favourites list: the favourite's [id] and whether the user set it ([flagged]).
 * Subclasses add their content to equals and hashCode on top of these two.
 */
abstract class FavoriteItem(
    val id: Long,
    val flagged: Boolean
) : ListEntry {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FavoriteItem) return false
        return id == other.id && flagged == other.flagged
    }

    override fun hashCode(): Int = 31 * id.hashCode() + flagged.hashCode()
}
