/*
 * Keeps folders whose mediaIds contain the site id parsed as an integer, plus folders without ids,
 * and asks ContentHelper when the list is null.
 */
package app.folders2

import api.SourceLookup
import app.content.ContentHelper
import ru.zenvavo.client.model.media.Folder

object FolderFilter {

    fun filterBySite(siteId: String, folders: List<Folder>?): List<Folder> =
        folders?.filter { folder ->
            val ids = folder.mediaIds
            ids?.contains(siteId.toIntOrNull()) ?: true
        } ?: ContentHelper.getFolders(SourceLookup.getSourceId(siteId)) as List<Folder>
}
