/*
 * Saves or removes a media item's bookmark on the server, then reports the outcome through the
 * store's event channel. A non-null result creates a bookmark with its status; otherwise a
 * non-null bookmark is deleted and the delete response is sent as an event. The server copy is
 * written into serverBookmark so the caller can read it afterwards.
 */
package app.folders

import app.json.ApiException
import kotlin.jvm.internal.Ref
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel

internal suspend fun bookmarkSaveAction(
    media: Media,
    result: Bookmark?,
    serverBookmark: Ref.ObjectRef<Bookmark?>,
    store: FoldersViewModel,
    bookmark: Bookmark?,
) {
    // Any throwable from the server calls is caught into this, and on error the change event below
    // is never sent.
    var error: Throwable? = null

    try {
        val sourceId = media.site

        // result takes priority: when both are set only the create runs, and when neither is set
        // no request is made but the change event is still sent.
        when {
            result != null -> {
                serverBookmark.element = store.remoteSource.pageApi.createBookmark(
                    status = result.status,
                    mediaId = media.timestamp,
                    slugUrl = media.slugUrl,
                    sourceId = sourceId
                )
            }

            bookmark != null -> {
                store.eventChannel.send(
                    store.remoteSource.pageApi.deleteBookmark(
                        bookmarkId = bookmark.id,
                        mediaId = media.timestamp,
                        sourceId = sourceId
                    )
                )
                serverBookmark.element = null
            }
        }
    } catch (e: Throwable) {
        error = e
    }

    if (error != null) {
        if (error is ApiException) {
            store.eventChannel.send(error.toast)
        }
        error.printStackTrace()
        return
    }

    // The model is looked up in the tab of the previous status, so with no earlier bookmark it
    // stays null.
    val mediaList = bookmark?.status?.let { store.tabs[it]?.bookmarks }
    val initialMedia: BookmarkModel? = mediaList?.value?.filterIsInstance<BookmarkModel>()?.find { mediaModel -> mediaModel.media.timestamp == media.timestamp }

    val saved = serverBookmark.element
    if (saved != null && initialMedia != null) {
        initialMedia.bookmark = saved
    }

    store.eventChannel.send(
        BookmarkChangeEvent(
            mediaId = media.timestamp,
            model = initialMedia,
            status = saved?.status,
            prevStatus = bookmark?.status,
        )
    )
}
