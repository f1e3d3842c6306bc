/*
 * Holds a library user with an optional status and point info, and equality is over all three.
 */
package catalog.model

import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.model.user.PointInfo

class UserItem(
    val user: LibUser,
    val status: String?,
    val points: PointInfo?,
) : CatalogItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserItem) return false

        if (user != other.user) return false
        if (status != other.status) return false
        if (points != other.points) return false

        return true
    }

    override fun hashCode(): Int {
        var result = user.hashCode()
        // Each null field contributes 0, and each step multiplies by 31 before adding the next
        // field's hash.
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (points?.hashCode() ?: 0)
        return result
    }
}
