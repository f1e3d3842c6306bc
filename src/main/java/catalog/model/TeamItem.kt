/*
 * Pairs a team with optional (Int, String) groups, and the array is compared by content rather
 * than by identity.
 */
package catalog.model

import ru.zenvavo.client.model.team.Team

class TeamItem(
    val team: Team,
    val groups: Array<Pair<Int, String>>?,
) : CatalogItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TeamItem

        if (team != other.team) return false
        // contentEquals treats two null arrays as equal and a null array as unequal to any
        // non-null one, then compares elements pairwise in order.
        if (!groups.contentEquals(other.groups)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = team.hashCode()
        result = 31 * result + (groups?.contentHashCode() ?: 0)
        return result
    }
}
