/*
 * Search row identified only by position; two items with the same position are equal and share
 * that hash.
 */
package search

class HeaderLabelItem(val position: Int) : ParentFragment {

override fun equals(other: Any?): Boolean {
if (this === other) return true
if (javaClass != other?.javaClass) return false

other as HeaderLabelItem

return position == other.position
}

override fun hashCode(): Int {
return position.hashCode()
}

}
