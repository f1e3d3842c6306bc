/*
 * Row model for one friend. Equality covers all seven fields, so a change to any of them,
 * including the mutable checked and friendStatus, makes two items differ.
 */
package O9

import ru.zenvavo.client.model.user.LibUser

class FriendItem(
    val userId: Long,
    val user: LibUser,
    val name: String?,
    val avatarUrl: String?,
    var checked: Boolean,
    val isOnline: Boolean,
    var friendStatus: Int,
) : SortField {

    /**
     * Changing checked or friendStatus after the item is stored in a hash-based collection changes
     * its hash and breaks lookup of that entry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FriendItem

        if (userId != other.userId) return false
        if (user != other.user) return false
        if (name != other.name) return false
        if (avatarUrl != other.avatarUrl) return false
        if (checked != other.checked) return false
        if (isOnline != other.isOnline) return false
        return friendStatus == other.friendStatus
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + user.hashCode()
        // Kotlin's hashCode on a nullable value gives 0 for null, so a null name or avatarUrl
        // hashes without throwing.
        result = 31 * result + name.hashCode()
        result = 31 * result + avatarUrl.hashCode()
        result = 31 * result + checked.hashCode()
        result = 31 * result + isOnline.hashCode()
        result = 31 * result + friendStatus
        return result
    }
}
