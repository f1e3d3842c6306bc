package ru.zenvavo.ui.base.model

import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media

/**
 * Extends Media with a mutable folder and turns a null name, image URL, slug, media type or model
 * into an empty string before passing it up. Equality and hash code add the folder to Media's own
 * comparison and require the exact same runtime class.
 */
class ContentMediaItem(
    name: String?,
    imageUrl: String?,
    slugUrl: String?,
    mediaType: String?,
    model: String?,
    sourceId: String,
    rating: String,
    timestamp: Long,
    var folder: Folder?,
) : Media(name ?: "", imageUrl ?: "", slugUrl ?: "", rating, mediaType ?: "", model ?: "", sourceId, timestamp) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        if (!super.equals(other)) return false

        other as ContentMediaItem

        if (folder != other.folder) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (folder?.hashCode() ?: 0)
        return result
    }
}
