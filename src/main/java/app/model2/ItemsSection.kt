/*
 * A list section with a type, an optional title, its items and collapsed and divider flags, equal
 * to another only when all five fields match.
 */
package app.model2

class ItemsSection(
    val type: Int,
    val title: String? = null,
    val items: List<*>,
    val collapsed: Boolean = false,
    val divider: Boolean = false
) : ListItem {

    /** This section with [items] in place of its own (a similar title added first, loadSimilarSection). */
    fun copy(items: List<*>) = ItemsSection(type, title, items, collapsed, divider)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemsSection) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (items != other.items) return false
        if (collapsed != other.collapsed) return false
        return divider == other.divider
    }

    /**
     * type is left out of the hash. Sections differing only in type collide but still compare
     * unequal, which keeps equals and hashCode consistent.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = result * 31 + items.hashCode()
        result = result * 31 + collapsed.hashCode()
        result = result * 31 + divider.hashCode()
        return result
    }
}
