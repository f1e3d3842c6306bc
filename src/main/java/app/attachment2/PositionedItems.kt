/*
 * An ItemsWithJson with no JSON that also records its owning ListNode and its index. Equal lists
 * at different positions therefore stay distinct.
 */
package app.attachment2

class PositionedItems(
    list: List<FormatNode>?,
    val owner: ListNode,
    val position: Int
) : ItemsWithJson(items = list, json = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PositionedItems || !super.equals(other)) {
            return false
        }
        if (this.owner != other.owner) return false; return if (this.position != other.position) false else true
    }

    /**
     * owner is left out of the hash, but equal objects still hash alike. A super hash of 7 and
     * position 2 give 7*31 + 2 = 219.
     */
    override fun hashCode(): Int {
        return (super.hashCode() * 31) + this.position
    }
}
