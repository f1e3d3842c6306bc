/*
 * Holds a titled block of mixed items and turns it into a numbered copy that keeps only its Media
 * and Person entries as CollectionItem records. Equality and hashing compare the uuid, title and
 * item list.
 */
package app.collection2

import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.preview.person.Person
import java.util.UUID

class CollectionBlock(
    val uuid: String = UUID.randomUUID().toString().lowercase(),
    var title: String? = null,
    var items: List<Any>? = null,
) {
    /**
     * Builds a new block with the same uuid and title. Each Media or Person becomes a
     * CollectionItem whose position is its 1-based index in the original list, so skipped items
     * leave gaps: for [Media, String, Person] the positions are 1 and 3. Null items, or a list
     * with no matches, give null items.
     */
    fun indexedCopy(): CollectionBlock = CollectionBlock(
        uuid,
        title,
        items
            ?.mapIndexedNotNull { index, item ->
                when (item) {
                    is Media -> CollectionItem(
                        itemId = item.timestamp,
                        type = item.model,
                        position = index + 1,
                    )
                    is Person -> CollectionItem(
                        itemId = item.id,
                        type = item.model,
                        position = index + 1,
                    )
                    else -> null
                }
            }
            ?.takeIf(List<CollectionItem>::isNotEmpty),
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CollectionBlock
        if (uuid != other.uuid) return false
        if (title != other.title) return false
        if (items != other.items) return false
        return true
    }

    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (items?.hashCode() ?: 0)
        return result
    }
}
