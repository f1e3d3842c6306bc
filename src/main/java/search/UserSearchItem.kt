/*
 * Wraps one user; equal and hashed exactly as that user, and a subclass instance is never equal.
 */
package search

import ru.zenvavo.client.model.user.LibUser

class UserSearchItem(val user: LibUser) : ParentFragment {

override fun equals(other : Any?): Boolean {
if (this === other) return true
if (javaClass != other?.javaClass) return false

other as UserSearchItem

return user == other.user
}

override fun hashCode(): Int {
return user.hashCode()
}

}
