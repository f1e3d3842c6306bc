/*
 * Wraps a Team as a list item; two items are equal only when they are of the same class and hold
 * equal teams, and the hash comes from the team.
 */
package app.model2

import ru.zenvavo.client.model.team.Team

class TeamItem(
    val team: Team
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as TeamItem

        if (team != other.team) return false

        return true
    }

    override fun hashCode(): Int {
        return team.hashCode()
    }

}
