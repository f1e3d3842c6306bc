/*
 * Holds a chapter with its optional team list, current page, progress and a mutable title, and
 * compares instances by all five values.
 */
package app.ui.reader

import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.TeamWithLinks

class ChapterItem(
    val chapter: Chapter,
    val pages: List<TeamWithLinks>? = null,
    var page: Int = 0,
    var progress: Int = 0
) : ProfileCallbacks {

    var title: String? = null

    /**
     * Equality and the hash both read page, progress and title, which can change after
     * construction, so changing them while the item sits in a hash set or map makes it unfindable.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChapterItem) return false
        if (chapter != other.chapter) return false
        if (pages != other.pages) return false
        if (page != other.page) return false
        if (progress != other.progress) return false
        return title == other.title
    }

    override fun hashCode(): Int {
        var result = chapter.hashCode()
        // A null list hashes as 0, which keeps hashCode consistent with equals, where two null
        // lists are equal.
        result = 31 * result + (pages?.hashCode() ?: 0)
        result = 31 * result + page
        result = 31 * result + progress
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }

}
