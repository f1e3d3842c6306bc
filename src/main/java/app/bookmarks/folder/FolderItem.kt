/*
 * A row model for the folder list. Because folder is a var, reassigning it changes the results of
 * equals and hashCode after the row is created.
 */
package app.bookmarks.folder

import ru.zenvavo.client.model.media.Folder

class FolderItem(
    var folder: Folder,
    val isUnlinked: Boolean,
    val position: Int,
) {
    // position не участвует в сравнении
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FolderItem) return false
        if (folder != other.folder) return false
        return isUnlinked == other.isUnlinked
    }

    override fun hashCode(): Int = folder.hashCode() * 31 + isUnlinked.hashCode()
}
