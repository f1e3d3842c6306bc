/*
 * Wraps an extended person and delegates equality and hash entirely to that person's own
 * implementations.
 */
package catalog.model

import ru.zenvavo.ui.preview.person.ExtendedPerson

class PersonItem(
    val person: ExtendedPerson,
) : CatalogItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonItem) return false

        if (person != other.person) return false

        return true
    }

    override fun hashCode(): Int {
        return person.hashCode()
    }
}
