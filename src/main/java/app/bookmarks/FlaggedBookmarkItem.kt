/*
 * Bookmark list entry that also carries an expanded state, so two entries match only when model,
 * flagged and expanded all agree.
 */
package app.bookmarks

import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel

class FlaggedBookmarkItem(
    model: BookmarkModel,
    flagged: Boolean,
    val expanded: Boolean = false
) : BookmarkItem(model, flagged) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlaggedBookmarkItem) return false
        if (!super.equals(other)) return false
        if (expanded != other.expanded) return false
        return true
    }

    /**
     * The expanded flag is folded into the base hash the same way the base folds in flagged.
     */
    override fun hashCode(): Int = 31 * super.hashCode() + expanded.hashCode()
}
