/*
 * Team result with optional image pairs. The pairs are compared element by element, so two
 * separate arrays holding equal pairs still count as equal.
 */
package search

import ru.zenvavo.client.model.team.Team

class TeamSearchItem ( val team: Team,  val images: Array<Pair<Int, String>>?) : ParentFragment {

override fun equals(other :Any?): Boolean {

if (this === other) return true
if (javaClass != other?.javaClass) return false

other as TeamSearchItem

if (team != other.team) return false
if (!images.contentEquals(other.images)) return false

return true
}

override fun hashCode(): Int {
var result = this.team.hashCode() * 31

// contentHashCode returns 0 for a null images array.
return result + this.images.contentHashCode()
}

}
