/*
 * Handles a confirm click by reading the switch state, the chosen server name and the storage
 * directory, then launching syncDownloadSettings in the view model's scope. Ref holders let the
 * server, directory index and dialog chosen elsewhere be read at click time. The dialog is closed
 * after the click is handled.
 */
package app.archive.ui

import android.content.DialogInterface
import android.view.View
import app.ui.binding.ItemSwitchBinding
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import ru.zenvavo.ui.widgets.LibSwitch

class ServerStartClickListener(
    private val owner: ArchiveOptionsViewModel,
    private val switchHolder: ItemSwitchBinding,
    private val serverRef: Ref.ObjectRef<String>,
    private val dirIndexRef: Ref.IntRef,
    private val currentDirFile: File?,
    private val dataDirectory: File,
    private val dialogRef: Ref.ObjectRef<*>
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The checked state is read at click time, so later toggles of the switch are picked up.
        val checked = (switchHolder.trailingView as LibSwitch).isChecked
        val serverName = serverRef.element
        val dirPath: String

        // Index 0, or a null current directory, falls back to the data directory. For example,
        // index 2 with currentDirFile set uses that file's path.
        if (dirIndexRef.element != 0 && currentDirFile != null) {
            dirPath = currentDirFile.path
        } else {
            dirPath = dataDirectory.path
        }

        // Only one job at a time: a new one is started when none is running
        val currentJob = owner.job
        if (currentJob == null || !currentJob.isActive) {
            // Starts false; the launched sync can set it, and the completion handler reads it to
            // decide whether to refresh.
            val activityRef = Ref.BooleanRef()
            val launchedJob = owner.viewModelScope.launch { syncDownloadSettings(owner, checked, dirPath, serverName, activityRef) }
            owner.job = launchedJob
            // A change of storage or server reloads the queue.
            launchedJob.invokeOnCompletion { if (activityRef.element) owner.refresh() }
        }

        // The dismiss runs even when no new job was launched, so a click during an active sync
        // still closes the dialog.
        val dialog = dialogRef.element as DialogInterface?
        if (dialog != null) {
            dialog.dismiss()
        }
    }
}
