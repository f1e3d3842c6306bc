/*
 * List entry keyed by a title, equal to another only when the titles match, and using the title's
 * hash as its own.
 */
package app.bookmarks

class StringKey(val title: String) : BookmarkListItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringKey) return false
        if (title != other.title) return false
        return true
    }

    override fun hashCode(): Int = title.hashCode()
}
