/*
 * Holds a catalog label whose equality and hash depend only on its title.
 */
package catalog.model

class LabelItem(
    val title: String,
) : CatalogItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, and a null other fails here.
        if (javaClass != other?.javaClass) return false
        other as LabelItem
        if (title != other.title) return false
        return true
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }
}
