/*
 * A mutable list item holding a title, a list, a tags list and a SectionType state, all of them
 * nullable.
 */
package app.ui.adapter

import collections.ui2.SectionType

class FilterItem: CollectionItem {
    var title: String? = null
    var list: List<*>? = null
    var state: SectionType? = null

    var tags: List<*>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterItem) return false

        // Lists compare element by element through List.equals, so separate lists with equal
        // contents match; null matches only null.
        if (state != other.state) return false
        if (title != other.title) return false
        if (list != other.list) return false
        if (tags != other.tags) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0 to the hash.
        var result = state?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (list?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        return result
    }
}
