package app.folders

import api.SourceLookup
import app.json.ApiException
import ru.zenvavo.client.model.media.Folder

suspend fun FoldersViewModel.folderBatchDeleteAction(entries: List<Folder>) {
    try {
        val entries2 = remoteSource.api().saveFolders(
            source = SourceLookup.source.siteId,
            folderIds = entries.map { it.id }.toTypedArray()
        )
        folders.k(entries)
        dataCache.folderStore.save(entries)
        eventChannel.z(entries2)
    } catch (e: Throwable) {
        // Only an ApiException carries a toast to send; any other failure is printed and
        // swallowed.
        if (e is ApiException) {
            eventChannel.z(e.toast)
        }
        e.printStackTrace()
    }
}
