/*
 * Favourite entry for a team with an optional array of member pairs. Arrays compare by reference
 * by default, so equals and hashCode use contentEquals and contentHashCode instead. Two null
 * arrays count as equal, and a null array hashes to 0.
 */
package app.list.items

import kotlin.Pair
import ru.zenvavo.client.model.team.Team

class TeamItem(
    id: Long,
    flagged: Boolean,
    val team: Team,
    val members: Array<Pair<Int, String>>?,
) : FavoriteItem(id, flagged) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TeamItem) return false

        if (!super.equals(other)) return false
        if (team != other.team) return false
        if (!members.contentEquals(other.members)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + team.hashCode()
        result = 31 * result + (members?.contentHashCode() ?: 0)
        return result
    }
}
