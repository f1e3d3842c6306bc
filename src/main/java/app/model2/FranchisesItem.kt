/*
 * Wraps a list of persons as a list row whose equality and hash are the list's own, element by
 * element.
 */
package app.model2

import ru.zenvavo.ui.preview.person.Person

class FranchisesItem(val franchises: List<Person>) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FranchisesItem) return false
        return franchises == other.franchises
    }

    override fun hashCode(): Int {
        return franchises.hashCode()
    }
}
