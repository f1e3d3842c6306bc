/*
 * Schedules a job through the download manager with wifiOnly set, launched in viewModelScope.
 */
package app.downloads2

import androidx.lifecycle.viewModelScope
import app.reader.progress.DownloadInfo
import kotlinx.coroutines.launch

internal fun DownloadsViewModel.mediaDelete(mediaEntity: DownloadInfo) {
    viewModelScope.launch {
        downloadManager.scheduleIfAllowed(mediaEntity, wifiOnly = true)
    }
}
