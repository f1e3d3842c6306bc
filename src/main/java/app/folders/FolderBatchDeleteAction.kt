/*
 * Sends the given folders' ids to the remote saveFolders call, then makes that list the observed
 * and cached folder list and emits the server's reply.
 */
package app.folders

import api.SourceLookup
import app.json.ApiException
import kotlin.coroutines.cancellation.CancellationException
import ru.zenvavo.client.model.media.Folder

suspend fun FoldersViewModel.folderBatchDeleteAction(entries: List<Folder>) {
    try {
        val entries2 = remoteSource.pageApi.saveFolders(
            source = SourceLookup.defaultSource.apiSlug,
            folderIds = entries.map { it.id }.toTypedArray()
        )
        folders.value = entries
        dataCache.saveFolders(entries)
        eventChannel.send(entries2)
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine stops; other failures are only logged.
        if (e is CancellationException) throw e
        if (e is ApiException) {
            eventChannel.send(e.toast)
        }
        e.printStackTrace()
    }
}
