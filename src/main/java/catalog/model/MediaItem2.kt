/*
 * Pairs a media item with a position, and equality needs both to match.
 */
package catalog.model

import ru.zenvavo.ui.base.model.ContentMediaItem

class MediaItem2(
    val media: ContentMediaItem,
    val position: Int,
) : CatalogItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaItem2) return false

        if (media != other.media) return false
        // The same media at positions 2 and 3 gives two unequal items with different hashes.
        if (position != other.position) return false

        return true
    }

    override fun hashCode(): Int {
        var result = media.hashCode()
        result = 31 * result + position
        return result
    }
}
