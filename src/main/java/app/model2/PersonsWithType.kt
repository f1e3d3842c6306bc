/*
 * A list row of persons sharing one type, with the type passed to ArgumentChecks.checkType when
 * the row is built.
 */
package app.model2

import app.checks.ArgumentChecks
import enums.PersonTypeMapper
import ru.zenvavo.ui.preview.person.Person

class PersonsWithType(
    val persons: List<Person>,
    val type: Int
) : ListItem {
    init {
        ArgumentChecks.checkType(type, "type")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonsWithType) return false
        if (persons != other.persons) return false
        return type == other.type
    }

    override fun hashCode(): Int {
        // The hash uses PersonTypeMapper.toIndex(type) while equals compares the raw type. Equal
        // items still hash alike, and types with the same index only collide.
        val result = persons.hashCode() * 31
        return PersonTypeMapper.toIndex(type) + result
    }
}
