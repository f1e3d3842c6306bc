/*
 * Adds a chapter, an update date and optional extra text to a Media entry so that it can be shown
 * as a team list item.
 */
package ru.zenvavo.ui.team.adapter

import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.media.Media
import app.team.adapter.TeamItem

class UpdatedItem(
    mangaId: Long,
    mangaName: String,
    mangaImage: String,
    mangaSlug: String,
    type: String,
    genre: String,
    site: String,
    val chapter: Chapter,
    val updatedDate: String,
    val extra: String?
) : Media(mangaName, mangaImage, mangaSlug, String(), type, genre, site, mangaId), TeamItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a plain Media or another subclass never equals an
        // UpdatedItem, even when the base fields match.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as UpdatedItem

        if (chapter != other.chapter) return false
        if (updatedDate != other.updatedDate) return false
        if (extra != other.extra) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the base hash with the same three fields that equals compares, so items that
        // are equal keep equal hashes.
        var result = super.hashCode()
        result = 31 * result + chapter.hashCode()
        result = 31 * result + updatedDate.hashCode()
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }


}
