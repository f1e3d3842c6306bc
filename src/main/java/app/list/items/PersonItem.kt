/*
 * Favourite entry holding a person. It equals only another PersonItem whose parent state and
 * person both match, and its hash folds the person's hash into the parent's as 31 * result + hash.
 */
package app.list.items

import ru.zenvavo.ui.preview.person.ExtendedPerson

class PersonItem(
    id: Long,
    flagged: Boolean,
    val person: ExtendedPerson,
) : FavoriteItem(id, flagged) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonItem) return false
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
