/*
 * Show-more row; equality and hash use shown and total but ignore expanded. Example: shown 5,
 * total 12 hashes to 5*31+12 = 167.
 */
package search

class ShowMoreItem(val shown: Int, val total: Int, var expanded: Boolean) : ParentFragment {

override fun equals(other : Any?): Boolean {
if (this === other) return true
if (javaClass != other?.javaClass) return false

other as ShowMoreItem

if (shown != other.shown) return false
if (total != other.total) return false

return true
}

override fun hashCode(): Int {
return  this.shown * 31 + this.total
}

}
