package app.update.ui

import androidx.core.view.isVisible
import androidx.work.WorkInfo
import app.ui.binding.ActivityUpdatingBinding
import ru.zenvavo.ui.main.update.UpdatingActivity

/**
 * Shows the state of the "UpdateDownloadWorker" work on the update screen: while a download is
 * enqueued or running the progress row is shown and the update and install buttons are disabled.
 */
class UpdateStateObserver(val activity: UpdatingActivity) : suspend (List<WorkInfo>) -> Unit {

    override suspend fun invoke(workInfos: List<WorkInfo>) {
        val binding = activity.binding as? ActivityUpdatingBinding ?: return
        val downloading = workInfos.any {
            it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED
        }
        binding.layoutProgress.isVisible = downloading
        // This screen reads no percentage from the work, so the indicator runs indeterminate.
        binding.progressIndicator.isIndeterminate = downloading
        binding.buttonUpdate.isEnabled = !downloading
        binding.buttonInstall.isEnabled = !downloading
    }
}
