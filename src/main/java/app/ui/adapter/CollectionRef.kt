/*
 * A list item wrapping an ExtendedCollection with a flag for whether it is the current one.
 * Equality and hash use both, so the same collection with a changed flag counts as a different
 * item.
 */
package app.ui.adapter

import ru.zenvavo.client.model.collection.ExtendedCollection

class CollectionRef(
    val extendedCollection: ExtendedCollection,
    val isCurrent: Boolean
) : CollectionItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionRef) return false

        if (extendedCollection != other.extendedCollection) return false
        if (isCurrent != other.isCurrent) return false

        return true
    }

    override fun hashCode(): Int {
        var result = extendedCollection.hashCode()
        result = 31 * result + isCurrent.hashCode()
        return result
    }
}
