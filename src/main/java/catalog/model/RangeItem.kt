/*
 * Pairs an input filter with optional, mutable minimum and maximum bounds that take part in
 * equality.
 */
package catalog.model

import app.filter2.InputFilter

class RangeItem(
    val range: InputFilter,
) : CatalogItem {
    var minValue: Number? = null
    var maxValue: Number? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RangeItem) return false

        if (range != other.range) return false
        // Number equality compares boxed types, so a bound of Int 5 and one of Long 5 are unequal.
        if (minValue != other.minValue) return false
        if (maxValue != other.maxValue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = range.hashCode()
        // A null bound contributes 0 to the hash.
        result = 31 * result + (minValue?.hashCode() ?: 0)
        result = 31 * result + (maxValue?.hashCode() ?: 0)
        return result
    }
}
