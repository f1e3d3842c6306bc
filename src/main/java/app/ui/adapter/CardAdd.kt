/*
 * A list item keyed by row and column; the hash is 31*row+column, so (1, 2) gives 33.
 */
package app.ui.adapter

class CardAdd(val row: Int, val column: Int) : CollectionItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardAdd) return false

        if (row != other.row) return false
        if (column != other.column) return false

        return true
    }

    override fun hashCode(): Int {
        var result = row
        result = 31 * result + column
        return result
    }
}
