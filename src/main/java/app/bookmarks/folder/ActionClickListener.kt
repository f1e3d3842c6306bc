package app.bookmarks.folder

import android.view.View
import app.div.DivDataContext
import app.ref.BooleanRef
import app.state.ViewStateHelper
import app.ui.binding.SettingsFormBinding
import ru.zenvavo.client.model.media.Folder

/**
 * Field roles depend on kind; the casts below fail at click time if the objects do not match it.
 */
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
                val owner = ownerRef as FolderPickerDialog
                val folder = data as Folder
                val binding = target as SettingsFormBinding
                val loading = extra as BooleanRef
                val browser = owner.browser
                if (browser != null) {
                    val frameFolder: View = binding.contentLayout
                    val visibility = frameFolder.visibility
                    // -1 is sent unless the content layout is visible (0 is View.VISIBLE) and a
                    // folder is selected.
                    var folderId = -1
                    if (visibility == 0) {
                        val selectedFolder = owner.selectedFolder
                        if (selectedFolder != null) {
                            folderId = selectedFolder.id
                        }
                    }
                    val listener = browser.host
                    if (listener != null) {
                        listener.onFolderAction(folder, folderId, loading)
                    }
                }
                return
            }

            else -> {
                // Any kind other than 0 expects a DivDataContext, ViewStateHelper, View and List,
                // in that order.
                val context = ownerRef as DivDataContext
                val helper = data as ViewStateHelper
                val targetView = target as View
                val actions = extra as List<*>
                com.bumptech.glide.g_2.I(view, context.divView.inputFocusTracker)
                view.requestFocus()
                helper.sendActions(context, targetView, actions, "click")
                return
            }
        }
    }
}
