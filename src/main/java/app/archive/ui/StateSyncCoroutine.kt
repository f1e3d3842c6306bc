package app.archive.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal suspend fun syncDownloadSettings(
  viewModel: ArchiveOptionsViewModel,
  force: Boolean,
  strokes: String,
  observer: String,
  scroller: Ref.BooleanRef
) {
  val accessListener = viewModel.currentDownload.value ?: return
  // Scheduling is only touched when the requested running state differs from the current one.
  if (accessListener.parallelChapters != force) {
    viewModel.downloadManager.scheduleIfAllowed(accessListener, force)
  }
  val pathChanged = accessListener.path != strokes
  val activity = observer != viewModel.mode
  if (pathChanged || activity) {
    if (pathChanged) {
      withContext(Dispatchers.IO) {
        viewModel.extractExtraData(accessListener)
      }
    }
    if (activity) {
      viewModel.mode = observer
    }
    // The new path is passed only when it changed; otherwise null is passed.
    viewModel.downloadManager.updateDownloadState(accessListener, observer, if (pathChanged) strokes else null)
    scroller.element = true
  }
}
