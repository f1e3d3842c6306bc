package app.download2

import kotlinx.coroutines.Job

/**
 * The chapter download that is running: the episode's [id] and its [job], which cancelDownload
 * cancels for that id only.
 */
class DownloadJob(val id: Int, val job: Job?)
