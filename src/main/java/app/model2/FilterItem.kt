/*
 * A selectable list row for a key with one filter, an array of filters, or neither. It is compared
 * on every field, with arrays compared by content.
 */
package app.model2

import ru.zenvavo.client.model.filter.IndependentFilter

open class FilterItem(
    val key: String?,
    val filter: IndependentFilter?,
    val filters: Array<IndependentFilter>?
) : ListItem {
    /**
     * Being mutable and part of equals and hashCode, changing it while the item is a hash key
     * strands it in the wrong bucket.
     */
    var selected: Boolean = false
    /**
     * Always false as declared, so it never makes two items differ, though it still feeds equals
     * and hashCode.
     */
    val flagged: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is FilterItem) {
            return false
        } else {
            if (key != other.key) {
                return false
            } else {
                if (filter != other.filter) {
                    return false
                } else {
                    val filters = filters
                    if (filters != null) {
                        val otherFilters = other.filters ?: return false
                        // Arrays compare element by element. Two null arrays count as equal, while
                        // one null and one not count as different.
                        if (!filters.contentEquals(otherFilters)) {
                            return false
                        }
                    } else if (other.filters != null) {
                        return false
                    }

                    return if (flagged != other.flagged) {
                        false
                    } else {
                        selected == other.selected
                    }
                }
            }
        }
    }

    override fun hashCode(): Int {
        val result = key?.hashCode() ?: 0
        // 1231 and 1237 are what java.lang.Boolean.hashCode gives for true and false.
        return (((result * 31 + (filter?.hashCode() ?: 0)) * 31 + (filters?.contentHashCode() ?: 0)) * 31 + if (flagged) 1231 else 1237) * 31 + if (selected) 1231 else 1237
    }
}
