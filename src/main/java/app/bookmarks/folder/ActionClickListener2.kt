/*
 * Dispatches a click to BookmarkFoldersFragment by its action code. Codes 0 and 1 close the
 * screen, and 3 and 4 send the edited folder list to the host. Code 2, or any other code, throws
 * away edits by restoring the initial folders.
 */
package app.bookmarks.folder

import android.view.View

class ActionClickListener2(val owner: BookmarkFoldersFragment, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // While editing, this returns to the list instead of closing.
            0 -> if (owner.isEditing) {
                owner.showList()
                return
            } else {
                owner.dismiss()
                return
            }
            1 -> owner.dismiss()
            2 -> {
                val hostFolders = owner.getInitialFolders()
                // Copies the initial list, so reordering folders does not reorder or resize the
                // host's own list. A null initial list leaves folders null.
                owner.folders = if (hostFolders != null) ArrayList(hostFolders) else null
                owner.updateButtonsVisibility()
                owner.submitFolders()
            }
            3 -> {
                if (owner.folders != null) {
                    val host = owner.getFolderHost()
                    if (host != null) {
                        // Nothing is sent when folders or the host is null. The list goes out as
                        // it stands, together with saveLoading.
                        host.updateFolders(owner.folders!!, owner.saveLoading)
                    }
                }
            }
            4 -> {
                if (owner.folders != null) {
                    val host2 = owner.getFolderHost()
                    if (host2 != null) {
                        host2.updateFolders(owner.folders!!, owner.saveLoading)
                    }
                }
            }
            else -> {
                // Same reset as action 2.
                val hostFolders = owner.getInitialFolders()
                owner.folders = if (hostFolders != null) ArrayList(hostFolders) else null
                owner.updateButtonsVisibility()
                owner.submitFolders()
            }
        }
    }
}
