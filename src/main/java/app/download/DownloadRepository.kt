/*
 * Keeps download tasks and their episode rows in the database through the folder and queue DAOs.
 * removeTask first reloads the task's episodes by slug. Unless force is set, it lets updateTotals
 * recompute and save the task, and it deletes the task only when no episodes come back. The other
 * methods pass single rows straight to the DAO.
 */
package app.download

import app.db.dao.DownloadQueueDao
import app.reader.progress.DownloadInfo
import app.reader.progress.EpisodeDownload
import ru.zenvavo.client.db.LibDatabase

class DownloadRepository(val database: LibDatabase) {

  suspend fun removeTask(task: DownloadInfo, force: Boolean): Boolean {
    val uncaughtExceptionHandler = database.folderDao()
    val find = uncaughtExceptionHandler.getChapterQueueByRootSlug(task.slugUrl)
    // Without force the task stays while it still has episodes
    if (!force && updateTotals(task, find))
      return false

    // A failure while deleting queue rows is printed and swallowed, so the task itself is still
    // deleted.
    try {
      database.downloadQueueDao().deleteBySlug(task.slugUrl)
    } catch (e: Throwable) {
      e.printStackTrace()
    }

    DownloadQueueDao.deleteManga(database.folderDao(), task)
    return true
  }

  suspend fun clearRange(episode: EpisodeDownload?) {
    if (episode != null) {
      database.folderDao().deleteChapter(episode)
    }
  }

  /**
   * Null or empty input returns false without saving. Otherwise counts are summed over episodes
   * with an empty extra. For example, five episodes with two pending of 10 and 12 pages give
   * chapterCount 5 and combinePagesCount 22.
   */
  suspend fun updateTotals(task: DownloadInfo, episodes: List<EpisodeDownload>?): Boolean {
    if (episodes.isNullOrEmpty())
      return false

    // episodes that have no file path yet
    val pending = episodes.filter { it.extra.isNullOrEmpty() }
    task.completedCount = 0
    task.chapterCount = episodes.size
    task.combinePagesCount = pending.sumOf { it.combinePagesCount }
    task.downloadedBytesInfo = pending.sumOf { it.downloadedBytesInfo }
    val current = pending.firstOrNull() as EpisodeDownload?
    if (current != null) {
      task.updateProgress(current)
    }
    saveState(task)
    return true
  }

  suspend fun saveState(
    value: DownloadInfo
  ): Any {
    database.folderDao().saveDownload(value)
    return Unit
  }

  suspend fun updateChapter(episode: EpisodeDownload) {
    database.folderDao().updateChapter(episode)
  }

  suspend fun deleteItem(enable: EpisodeDownload?) {
    if (enable != null) {
      database.folderDao().deleteChapter(enable)
    }
  }
}
