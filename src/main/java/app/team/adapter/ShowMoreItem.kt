/*
 * A TeamItem for a show-more row; equality compares remaining, and remaining itself serves as the
 * hash.
 */
package app.team.adapter

class ShowMoreItem(val remaining: Int) : TeamItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != ShowMoreItem::class.java) return false
        val item = other as ShowMoreItem
        return this.remaining == item.remaining
    }

    override fun hashCode(): Int {
        return this.remaining
    }
}
