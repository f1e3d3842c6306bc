package ru.zenvavo.client.model.user

import ru.zenvavo.client.model.team.Team

/**
 * A user's profile page: the user plus cover, registration date, about text, gender, roles,
 * teams, points, and our friendship and ignore state with the user.
 */
class LibUserExtended(
    id: Long,
    username: String,
    avatarUrl: String?,
    email: String?,
    var coverUrl: String?,
    val createdAt: String?,
    var about: String?,
    var gender: Pair<Int, String>?,
    val roles: Array<Pair<Int, String>>?,
    val teams: Array<Team>?,
    val points: PointInfo?,
    var friendship: Friendship?,
    var ignore: Ignore?,
    val lastOnlineAt: Long?,
) : LibUser(id, username, avatarUrl, email) {

    /** A copy whose friendship and ignore state can be replaced without touching this one. */
    fun copy() = LibUserExtended(
        id, username, avatarUrl, email, coverUrl, createdAt, about, gender, roles, teams, points,
        friendship, ignore?.copy(), lastOnlineAt
    )

    /** The profile's state flows keep a new value only when it is unequal, so the profile's own fields count. */
    override fun equals(other: Any?) = super.equals(other) && other is LibUserExtended &&
        listOf(coverUrl, createdAt, about, gender, points, friendship, ignore, lastOnlineAt) ==
        listOf(other.coverUrl, other.createdAt, other.about, other.gender, other.points, other.friendship, other.ignore, other.lastOnlineAt)

    override fun hashCode() = 31 * super.hashCode() + listOf(friendship, ignore).hashCode()
}
