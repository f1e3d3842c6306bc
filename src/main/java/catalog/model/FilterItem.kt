/*
 * Holds a filter state with its query text and paging, with value equality over filter, query,
 * page and expanded.
 */
package catalog.model

import app.filter2.FilterState

class FilterItem(
    val filter: FilterState,
    val query: String?,
    val expanded: Boolean = false,
    val subtitle: String? = null,
) : FilterEntry {
    /**
     * page is mutable and part of equals and hashCode. Changing it while the item sits in a hash
     * set or map key changes where it hashes.
     */
    var page = 0

    /**
     * subtitle is left out, so items that differ only in subtitle are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterItem) return false

        if (filter != other.filter) return false
        if (query != other.query) return false
        if (page != other.page) return false
        if (expanded != other.expanded) return false

        return true
    }

    override fun hashCode(): Int {
        var result = filter.hashCode()
        result = 31 * result + (query?.hashCode() ?: 0)
        result = 31 * result + page
        result = 31 * result + expanded.hashCode()
        return result
    }
}
