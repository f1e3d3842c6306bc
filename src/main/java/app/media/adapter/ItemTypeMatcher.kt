/*
 * Tests whether an adapter item belongs to the class chosen by mode, ignoring the list and
 * position arguments; modes 0 to 5 each pick one class, any other mode tests for FolderItem, and a
 * null item matches none.
 */
package app.media.adapter

import app.bookmarks.DividerItem
import app.bookmarks.EmptyBookmarkState
import app.bookmarks.FlaggedBookmarkItem
import app.bookmarks.PinnedBookmarkItem
import app.bookmarks.StringKey
import app.bookmarks.ButtonItem
import app.bookmarks.folder.FolderItem

class ItemTypeMatcher(
    val mode: Int
) : Function3<Any?, List<*>, Int, Boolean> {
    override fun invoke(item: Any?, list: List<*>, position: Int): Boolean {
        return when (mode) {
            0 -> item is FlaggedBookmarkItem
            1 -> item is PinnedBookmarkItem
            2 -> item is EmptyBookmarkState
            3 -> item is StringKey
            4 -> item is ButtonItem
            5 -> item is DividerItem
            else -> item is FolderItem
        }
    }
}
