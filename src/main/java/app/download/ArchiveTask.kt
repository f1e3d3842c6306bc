/*
 * Runs one of two jobs picked by the mode set at construction, and returns the result from invoke.
 * Mode 0 stops a download and removes its queue entry and media directories. The other path packs
 * a file, or a directory's children, into a zip archive and returns the finished archive or null
 * on failure. Each branch casts the four untyped slots back to its own types, so each constructor
 * must fill them in the order its branch reads them.
 */
package app.download

import android.view.View
import app.archive.ZipWriter
import app.download.work.DownloadQueueManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.zip.ZipOutputStream

internal class ArchiveTask(
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val fourth: Any,
    private val mode: Int
) : Function0<Any?> {

    /**
     * Fills the slots with host, slug, downloadId and queue, in that order, and selects mode 0.
     */
    constructor(
        host: DownloadManager,
        slug: String,
        downloadQueue: DownloadQueueManager,
        downloadId: String
    ) : this(host, slug, downloadId, downloadQueue, 0)

    /**
     * Sets up an archive of parent, written into directory file under fileName.zip; mode 3 selects
     * the archive branch.
     */
    constructor(file: File, parent: File, fileName: String) : this(file, fileName, "zip", parent, 3)

    override fun invoke(): Any? {
        return when (mode) {

            0 -> {
                val host = first as DownloadManager
                val slug = second as String
                val downloadQueue = fourth as DownloadQueueManager
                // The job is cancelled only when its slug matches. Directory removal is launched
                // on IO and not awaited, so invoke returns before it completes.
                host.downloaderJob?.cancel(slug)
                host.downloadQueue.remove(downloadQueue)
                host.scope.launch(Dispatchers.IO) {
                    host.localMangaSource.removeMediaDirs(slug)
                }
                Unit
            }
            // Modes 1 and 2 (DivKit view actions) wait in ArchiveTaskPending.kt: their types are not in the build.
            else -> {
                val file = first as File
                val fileName = second as String
                val parent = fourth as File

                // The archive is written to a temporary file and renamed once complete
                val tmpFile = File(file, "$fileName.$third.tmp")
                val zip = ZipWriter(tmpFile)
                val fileOut = zip.output as ZipOutputStream
                val oldTarget = File(file, "$fileName.$third")
                // Checked before writing, so a failed run deletes the target only if this call
                // created it, and an earlier archive is kept.
                val exists = oldTarget.exists()

                val error = runCatching {
                    if (parent.isDirectory) {
                        // Each top-level child is added under its own name; the lambda's file
                        // shadows the output directory.
                        parent.listFiles()?.forEach { file ->
                            zip.addEntry(fileOut, file, file.name)
                        }
                    } else {
                        zip.addEntry(fileOut, parent, parent.name)
                    }
                }

                val zipTarget = zip.tempFile as File

                if (error.isSuccess) {
                    fileOut.finish()
                    fileOut.flush()
                    fileOut.close()
                    zipTarget.renameTo(oldTarget)
                    // The source is deleted only after a successful write and rename.
                    parent.deleteRecursively()
                }

                var target: File? = oldTarget

                if (error.isFailure) {
                    // Finishing and closing are tried separately, so a failure in one still lets
                    // the other run.
                    runCatching {
                        fileOut.finish()
                        fileOut.flush()
                    }
                    runCatching {
                        fileOut.close()
                    }
                    if (!exists) {
                        oldTarget.deleteRecursively()
                    }
                    zipTarget.deleteRecursively()
                    target = null
                }

                target
            }
        }
    }

}
