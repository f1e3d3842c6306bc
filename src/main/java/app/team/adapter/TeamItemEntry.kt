/*
 * A TeamItem wrapping one Team; equals and hashCode both defer to the team, so entries for equal
 * teams compare equal.
 */
package app.team.adapter

import ru.zenvavo.client.model.team.Team

class TeamItemEntry(val team: Team) : TeamItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TeamItemEntry) return false
        if (this.team != other.team) return false
        return true
    }

    override fun hashCode(): Int {
        return this.team.hashCode()
    }
}
