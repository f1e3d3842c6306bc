/*
 * Favourite entry holding a person for the list row. Because of the class check, a PersonCardItem
 * or PersonItem with the same id and person is never equal to it.
 */
package app.list.items

import ru.zenvavo.ui.preview.person.ExtendedPerson

class PersonListItem(
    id: Long,
    flagged: Boolean,
    val person: ExtendedPerson,
) : FavoriteItem(id, flagged) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonListItem) return false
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
