/*
 * Pairs a chapter with an optional moderation record, a hidden flag and a count, with value
 * equality over all four fields.
 */
package app.ui.reader

import ru.zenvavo.client.model.Moderation
import ru.zenvavo.client.model.media.manga.Chapter

class ChapterModerationItem(
    val chapter: Chapter,
    val moderation: Moderation?,
    val hidden: Boolean,
    val count: Int
) : ProfileCallbacks {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChapterModerationItem) return false
        if (chapter != other.chapter) return false
        if (moderation != other.moderation) return false
        if (hidden != other.hidden) return false
        if (count != other.count) return false
        return true
    }

    /**
     * Folds the field hashes in declaration order with multiplier 31; a null moderation
     * contributes 0, matching equals, where two null moderations count as equal.
     */
    override fun hashCode(): Int {
        var result = chapter.hashCode()
        result = 31 * result + (moderation?.hashCode() ?: 0)
        result = 31 * result + hidden.hashCode()
        result = 31 * result + count
        return result
    }

}
