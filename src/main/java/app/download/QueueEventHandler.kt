/*
 * Queue-entry callback whose branch is picked by init: 1 reports the entry's slug as finished, 0
 * sends action 4 to each listener's view model, and anything else goes to onTaskUpdated.
 */
package app.download

import app.download.work.DownloadQueueManager
import app.ui.DownloadsViewAction

class QueueEventHandler(
  val manager: DownloadManager,
  val init: Int
) : (DownloadQueueManager) -> Any? {

  override fun invoke(it: DownloadQueueManager): Any? {
    return when (init) {
      1 -> {
        val data = it.state.slug
        manager.onTaskFinished(data)
        return Unit
      }
      0 -> {
        manager.queueListeners.forEach { listener ->
          try {
            listener.viewModel.launch(DownloadsViewAction(listener, 4))
          } catch (e: Throwable) {
            e.printStackTrace()
          }
        }
        return Unit
      }
      else -> manager.onTaskUpdated(it)
    }
  }
}
