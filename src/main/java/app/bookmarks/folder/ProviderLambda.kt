/*
 * Runs one of four zero-argument actions for BookmarkFoldersFragment, chosen by kind.
 */
package app.bookmarks.folder

import app.media.adapter.MediaListAdapter
import kotlin.jvm.internal.Lambda

class ProviderLambda(
    val owner: BookmarkFoldersFragment,
    val kind: Int
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                owner.updateButtonsVisibility()
                return Unit
            }
            // The adapter gets the folder reorder handler (SwitchLambda kind 0) and a callback
            // that refreshes button visibility.
            1 -> return MediaListAdapter(owner, SwitchLambda(0, owner), ProviderLambda(owner, 0))
            2 -> {
                val parent = owner.parentFragment
                return if (parent is FolderActionListener) parent else null
            }
            else -> {
                val folderList = owner.getFolderHost()?.getFolders()
                // A list of another type, or no host, yields null.
                return if (folderList is ArrayList<*>) folderList else null
            }
        }
    }
}
