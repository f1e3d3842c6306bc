/*
 * Enqueues a DeleteLocalWorker job for a media entry from the delete sheet, and the variant number
 * decides which of the entry's storages it targets. Each storage is a pair of an optional path and
 * a size. Every branch first checks that the sheet is still attached. It then builds input data
 * from the view model's slug, the media name and a byte count. The job is enqueued as unique work
 * named DeleteLocal with KEEP, so WorkManager ignores the new request while one under that name is
 * still unfinished. The sheet is dismissed only after something has been enqueued.
 */
package app.download.delete

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import api.SourceLookup
import entry.MediaEntry
import app.checks.ArgumentChecks
import java.io.File
import kotlin.jvm.internal.Lambda
import ru.zenvavo.ui.download.worker.DeleteLocalWorker

/**
 * Zero-argument function object whose invoke acts on the variant chosen at construction. Variant 0
 * sends no path, variant 1 targets the first storage without a path, and any other value targets
 * the first storage with a path.
 */
class DeleteLocalTask(
    private val item: DeleteStorageSheet,
    private val media: MediaEntry,
    private val variant: Int
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        when (variant) {
            // Variant 0 enqueues one delete job, using the largest size among the storages
            // as its byte count.
            0 -> {
                val fragment = item
                val activity = fragment.activity
                // If the sheet has no activity or is not added, nothing is enqueued and the sheet
                // is not dismissed; this also keeps requireContext below from throwing.
                if (activity != null && fragment.isAdded) {
                    val elements = media.storages
                    // Stays 0 when storages is null, so the job is then sent with a byte count of
                    // 0.
                    var max = 0L
                    if (elements != null) {
                        val iterator = elements.iterator()
                        // A storages list that exists but is empty throws here instead of giving
                        // 0.
                        if (!iterator.hasNext()) {
                            throw NoSuchElementException()
                        }
                        // Keeps the largest size seen; sizes 120, 300 and 80 give best = 300,
                        // which becomes the bytes value.
                        var best = iterator.next().second.toLong()
                        while (iterator.hasNext()) {
                            val v = iterator.next().second.toLong()
                            if (best < v) {
                                best = v
                            }
                        }
                        max = best
                    }
                    val context = fragment.requireContext()
                    val builder = OneTimeWorkRequestBuilder<DeleteLocalWorker>()
                    val inputData = Data.Builder()
                        .putString("slug", fragment.viewModel.slug)
                        .putString("name", media.media.name)
                        .putLong("bytes", max)
                        .build()
                    builder.setInputData(inputData)
                    val request = builder.build()
                    WorkManager.getInstance(context)
                        .enqueueUniqueWork("DeleteLocal", ExistingWorkPolicy.KEEP, request)
                    fragment.dismiss()
                }
            }
            // Variant 1 targets the first storage that has no path of its own. Its path is derived
            // from the app files directory plus the sanitized source id of the media.
            1 -> {
                val fragment = item
                val activity = fragment.activity
                if (activity != null && fragment.isAdded) {
                    val entries = media.storages
                    if (entries != null) {
                        for (entry in entries) {
                            if (entry.first == null) {
                                // Despite the name, this is the storage's size and is sent as the
                                // bytes value.
                                val id = entry.second.toLong()
                                // Shadows the outer item, so from here item is the media, not the
                                // sheet.
                                val item = media.media
                                val dir = fragment.viewModel.storageManager.getFilesDir()
                                val sanitized = ArgumentChecks.sanitize(
                                    SourceLookup.getSourceId(item.sourceId)
                                )
                                val dir2 = File(dir, sanitized)
                                val context = fragment.requireContext()
                                val builder = OneTimeWorkRequestBuilder<DeleteLocalWorker>()
                                val inputData = Data.Builder()
                                    .putString("slug", fragment.viewModel.slug)
                                    .putString("name", item.name)
                                    .putString("path", dir2.path)
                                    .putLong("bytes", id)
                                    .build()
                                builder.setInputData(inputData)
                                val request = builder.build()
                                WorkManager.getInstance(context)
                                    .enqueueUniqueWork(
                                        "DeleteLocal",
                                        ExistingWorkPolicy.KEEP,
                                        request
                                    )
                                fragment.dismiss()
                                // Stops after the first pathless storage, so at most one job is
                                // enqueued. If every storage has a path, nothing is enqueued and
                                // the sheet stays open.
                                break
                            }
                        }
                    }
                }
            }
            else -> {
                // Any variant other than 0 or 1 lands here.
                val fragment = item
                val activity = fragment.activity
                if (activity != null && fragment.isAdded) {
                    val entries = media.storages
                    if (entries != null) {
                        for (entry in entries) {
                            // Uses the first storage that has a path, passing that path and its
                            // own size.
                            if (entry.first != null) {
                                val context = fragment.requireContext()
                                val builder = OneTimeWorkRequestBuilder<DeleteLocalWorker>()
                                val inputData = Data.Builder()
                                    .putString("slug", fragment.viewModel.slug)
                                    .putString(
                                        "name",
                                        media.media.name
                                    )
                                    .putString("path", entry.first)
                                    .putLong(
                                        "bytes",
                                        entry.second.toLong()
                                    )
                                    .build()
                                builder.setInputData(inputData)
                                val request = builder.build()
                                WorkManager.getInstance(context)
                                    .enqueueUniqueWork(
                                        "DeleteLocal",
                                        ExistingWorkPolicy.KEEP,
                                        request
                                    )
                                fragment.dismiss()
                                // Ends invoke after the first match. With no storage path, nothing
                                // is enqueued and the sheet is not dismissed.
                                return
                            }
                        }
                    }
                }
            }
        }
    }
}
