/*
 * Handles a click by casting its four untyped constructor values as the kind number selects. Only
 * kind 0 is handled, and any other kind throws IllegalStateException. For kind 0 it hands the
 * folder, a chosen folder id and the loading LiveData to the picker browser's folder host.
 */
package app.bookmarks.folder

import android.view.View
import androidx.lifecycle.MutableLiveData
import app.ui.binding.SettingsFormBinding
import ru.zenvavo.client.model.media.Folder

class ActionClickListener(
    val ownerRef: Any,
    val data: Any,
    val target: Any,
    val extra: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The casts run only when a click arrives, so wrong constructor values surface
                // then as ClassCastException.
                val owner = ownerRef as FolderPickerDialog
                val folder = data as Folder
                val binding = target as SettingsFormBinding
                @Suppress("UNCHECKED_CAST")
                val loading = extra as MutableLiveData<Boolean>
                // With no browser or no folder host, the click does nothing.
                val browser = owner.browser
                if (browser != null) {
                    val frameFolder: View = binding.contentLayout
                    val visibility = frameFolder.visibility
                    // The id stays -1 unless the content layout is VISIBLE (0) and a folder is
                    // selected. A GONE layout sends -1 even when a selection exists.
                    var folderId = -1
                    if (visibility == 0) {
                        val selectedFolder = owner.selectedFolder
                        if (selectedFolder != null) {
                            folderId = selectedFolder.id
                        }
                    }
                    val listener = browser.getFolderHost()
                    if (listener != null) {
                        listener.onFolderAction(folder, folderId, loading)
                    }
                }
                return
            }

            // the else (a DivKit action's click) waits in ActionClickListenerPending.kt
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
