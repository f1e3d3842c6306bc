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
    // The new server and the new path are each passed only when they changed; otherwise null is
    // passed, so an unchanged (or "custom", mixed) server is not written over the chapters'.
    viewModel.downloadManager.updateDownloadState(accessListener, if (activity) observer else null, if (pathChanged) strokes else null)
    scroller.element = true
  }
}
