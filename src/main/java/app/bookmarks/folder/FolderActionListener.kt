package app.bookmarks.folder

import androidx.lifecycle.MutableLiveData
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media

/** Called back with the saved folder, or with the server's toast when saving fails. */
typealias FolderEditListener = (Any?) -> Unit

/**
 * The screen that holds the user's folders (the bookmarks tab, or a title's page for its folder
 * picker), for the folder sheets and dialogs opened from it: they list its folders and ask it to
 * create, change, order and fill them. The folder picker asks only for the folders, a new folder
 * and a title's move; the rest is the folders sheet's, which only the bookmarks tab opens, so a
 * screen without that sheet leaves them as they are here.
 */
interface FolderActionListener {
    val isUserLoggedIn: Boolean

    fun getFolders(): List<Folder>?

    fun updateFolders(folders: List<Folder>, loading: MutableLiveData<Boolean>) {}

    fun reloadFolders() {}

    fun updateFolder(folderId: Int, newName: String, newPrivate: Boolean, isPublic: Boolean, order: Int, next: MutableLiveData<Boolean>, reLoading: FolderEditListener?) {}

    fun createFolder(title: String, loading: MutableLiveData<Boolean>, onGranted: ((Any?) -> Any?)?, reset: ((Any?) -> Any?)?)

    fun moveBookmark(folder: Folder?, media: Media?, bookmark: Bookmark?)

    /** Deletes [folder], its titles going to folder [moveTo] (-1: deleted with it), while [loading] holds true. */
    fun onFolderAction(folder: Folder, moveTo: Int, loading: MutableLiveData<Boolean>) {}
}
