/*
 * A TeamItem for one member row, holding an optional user, a display name and a current-user flag.
 */
package app.team.adapter

import ru.zenvavo.client.model.user.LibUser

class MemberItem(
    val user: LibUser? = null,
    val name: String? = null,
    val isCurrent: Boolean = false
) : TeamItem {

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != MemberItem::class.java) return false
        val member = other as MemberItem
        if (this.user != member.user) return false
        return this.isCurrent == member.isCurrent
    }

    public override fun hashCode(): Int {
        // Uses 1231 and 1237, the values Boolean hashes true and false to, and 0 for a null user;
        // name is left out, matching equals.
        return ((this.user?.hashCode() ?: 0) * 31) + (if (this.isCurrent) 1231 else 1237)
    }
}
