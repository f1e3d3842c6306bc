/*
 * Runs one of two actions for a BookmarkFoldersFragment, chosen by index. Index 0 shows a Toast
 * over the sheet's window. Any other index applies an edited Folder to the folder list and then
 * leaves edit mode.
 */
package app.bookmarks.folder

import android.support.v4.media.session.a_2
import kotlin.jvm.internal.Lambda
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Folder
import app.media.util.MediaUtils

class FolderActionLambda(
    @JvmField val owner: BookmarkFoldersFragment,
    @JvmField val index: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override operator fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                val toast = p1 as Toast
                // If owner.dialog, its window or its decor view is null, the toast is dropped without
                // being shown.
                owner.dialog?.window?.decorView?.let { anchor ->
                    MediaUtils.showToast(anchor.context, toast, a_2.s(12.0f), 10)
                }
            }
            else -> {
                val folder = p1 as Folder
                owner.apply {
                    val currentFolders = folders
                    if (currentFolders != null) {
                        // The folder is matched by id. A folder that is not in folders changes
                        // nothing but still ends edit mode.
                        val index = currentFolders.indexOfFirst { it.id == folder.id }

                        if (index != -1) {
                            // The item index matches because submitFolders builds items in the
                            // order of folders. The Unit payload asks for a partial rebind of that
                            // one row.
                            folders?.set(index, folder)
                            (getAdapter().items.getOrNull(index) as FolderItem?)?.folder = folder
                            getAdapter().notifyItemChanged(index, Unit)
                        }
                    }
                    if (isEditing) showList()
                }
            }
        }
    }
}
