/*
 * Favourite entry holding a person for the card row. Equality needs exactly this class, equal
 * FavoriteItem state and an equal person, so a PersonItem with identical data is never equal to
 * it.
 */
package app.list.items

import ru.zenvavo.ui.preview.person.ExtendedPerson

class PersonCardItem(
    id: Long,
    flagged: Boolean,
    val person: ExtendedPerson,
) : FavoriteItem(id, flagged) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonCardItem) return false
        if (!super.equals(other)) return false
        if (person != other.person) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + person.hashCode()
        return result
    }
}
