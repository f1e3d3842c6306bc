package app.states

import app.download.DownloadStateInfo
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Creators of the status flows of downloads, for lazy; a new flow holds no state yet.
 */
object StateFlowDefaults {
    val episodeState: () -> Any? = { MutableStateFlow<DownloadStateInfo?>(null) }

    val titleState: () -> Any? = { MutableStateFlow<DownloadStateInfo?>(null) }
}
