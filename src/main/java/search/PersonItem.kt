/*
 * Person result with an optional role. Both must match for equality, and the hash is the person's
 * hash times 31 plus the role's hash, or 0 for a null role.
 */
package search

import ru.zenvavo.ui.preview.person.Person

class PersonItem( val person: Person,
 val role: String?
) : ParentFragment {

override fun equals(other : Any?): Boolean {
if (this === other) return true
if (other !is PersonItem) return false

if (person != other.person) return false
if (role != other.role) return false

return true
}

override fun hashCode(): Int {
var result = this.person.hashCode() * 31
return result + (this.role?.hashCode() ?: 0)
}

}
