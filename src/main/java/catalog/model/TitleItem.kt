/*
 * Holds a title and an optional subtitle, and both must match for equality.
 */
package catalog.model

class TitleItem(val title: String, val subtitle: String?) : CatalogItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleItem) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // A null subtitle hashes as 0, so ("A", null) and ("A", "") can still differ.
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        return result
    }
}
