/*
 * A key of person id and order. Role is ignored by equals and hashCode, so one person at one order
 * is one key whatever the role.
 */
package app.model2

class PersonRoleKey(
    val personId: String,
    val role: String,
    val order: Int
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (other !is PersonRoleKey) return false
        return personId == other.personId && order == other.order
    }

    override fun hashCode(): Int {
        return personId.hashCode() * 31 + order.hashCode()
    }
}
