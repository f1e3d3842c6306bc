/*
 * A list item pairing a Collection model with optional tags, where tags are compared by content.
 */
package app.ui.adapter

import ru.zenvavo.client.model.collection.Collection

class CollectionSummary(
    val model: Collection,
    val tags: Array<String>?
) : CollectionItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionSummary) return false

        if (model != other.model) return false
        // Null tags equal only null tags; two arrays holding the same strings in the same order
        // are equal.
        if (tags != null) {
            if (other.tags == null) return false
            if (!tags.contentEquals(other.tags)) return false
        } else if (other.tags != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = model.hashCode()
        // contentHashCode keeps the hash in line with content equality; null tags add 0.
        result = 31 * result + (tags?.contentHashCode() ?: 0)
        return result
    }
}
