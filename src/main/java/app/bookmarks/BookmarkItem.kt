/*
 * Base for bookmark list entries whose equality depends on the model and the flagged flag.
 * Subclasses add one field and chain to these checks.
 */
package app.bookmarks

import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel

abstract class BookmarkItem(val model: BookmarkModel, val flagged: Boolean) : BookmarkListItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookmarkItem) return false
        if (model != other.model) return false
        if (flagged != other.flagged) return false
        return true
    }

    /**
     * The hash folds the model hash times 31 with the flag, covering the same two fields that
     * equals compares.
     */
    override fun hashCode(): Int = 31 * model.hashCode() + flagged.hashCode()
}
