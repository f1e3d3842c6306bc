/*
 * Bookmark list entry that also carries a pinned state, so two entries match only when model,
 * flagged and pinned all agree.
 */
package app.bookmarks

import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel

class PinnedBookmarkItem(
    model: BookmarkModel,
    flagged: Boolean,
    val pinned: Boolean = false
) : BookmarkItem(model, flagged) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PinnedBookmarkItem) return false
        if (!super.equals(other)) return false
        if (pinned != other.pinned) return false
        return true
    }

    /**
     * The pinned flag is folded into the base hash the same way the base folds in flagged.
     */
    override fun hashCode(): Int = 31 * super.hashCode() + pinned.hashCode()
}
