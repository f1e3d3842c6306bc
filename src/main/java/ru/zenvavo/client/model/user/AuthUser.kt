package ru.zenvavo.client.model.user

import ru.zenvavo.client.model.team.Team

/**
 * The signed-in user: the user with email, roles as (id, name) pairs, teams, and the last login and
 * last online times (milliseconds) of the stored session.
 */
class AuthUser(
    id: Long,
    username: String,
    avatarUrl: String?,
    email: String?,
    val roles: Array<Pair<Int, String>>? = null,
    val teams: Array<Team>? = null,
    var lastLogin: Long? = null,
    var lastOnline: Long? = null,
) : LibUser(id, username, avatarUrl, email) {

    /** Compares every field, so a changed profile or session time makes the users differ. */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthUser || !super.equals(other)) return false
        return roles.contentEquals(other.roles) && teams.contentEquals(other.teams) &&
            lastLogin == other.lastLogin && lastOnline == other.lastOnline
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + roles.contentHashCode()
        result = 31 * result + teams.contentHashCode()
        result = 31 * result + (lastLogin?.hashCode() ?: 0)
        result = 31 * result + (lastOnline?.hashCode() ?: 0)
        return result
    }
}
