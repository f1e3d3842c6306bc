/*
 * Saves reading progress for the current media to the server and reports the outcome as UiEvents
 * through the callback. scheduleSync cancels any previous job and launches performSync on the IO
 * scope, but only when the session manager reports a login. The caller must set media, and may set
 * bookmark and the callbacks, before syncing. After a successful save, performSync updates
 * bookmark, chapter, chapterId and the syncing flag. Failures become toasts, except cancellation.
 */
package app.sync

import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.events.UiEvent
import app.json.ApiException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter
import app.checks.ArgumentChecks

class MediaProgressSync(
    private val authManager: SessionManager,
    private val remoteSource: ApiClient
) {

    /**
     * SupervisorJob keeps one failed sync from cancelling the scope, so later launches still run.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var syncJob: Job? = null
    val syncing: AtomicBoolean = AtomicBoolean(false)
    var lastSyncTime: Long = -1L
    var pendingSyncTime: Long = -1L

    var media: Media? = null
    var bookmark: Bookmark? = null
    var chapterId: Long? = null
    var chapter: Chapter? = null
    var callback: (suspend (UiEvent) -> Unit)? = null
    var onFinish: (() -> Unit)? = null
    var onError: (() -> Unit)? = null
    var chapterHint: Long? = null

    /**
     * Запускает синхронизацию прогресса с сервером, если пользователь авторизован.
     * Предыдущая незавершённая синхронизация отменяется.
     */
    fun scheduleSync(timestamp: Long, currentPage: Int, totalPages: Int) {
        if (!authManager.isLoggedIn()) return

        // When the old job is cancelled, performSync catches its CancellationException and shows
        // no toast.
        syncJob?.cancel(null)
        syncJob = scope.launch(Dispatchers.IO) {
            performSync(timestamp, currentPage, totalPages, notify = false, force = false)
        }
    }

    /**
     * Выполняет синхронизацию прогресса с сервером.
     * @param notify true => после сохранения показать уведомление о добавлении закладки
     * @param force true => сообщить об окончании сессии, если медиа не задано
     */
    suspend fun performSync(
        timestamp: Long,
        currentPage: Int,
        totalPages: Int,
        notify: Boolean,
        force: Boolean
    ) {
        // The null check uses this local copy. The media!! reads below run inside runCatching, so
        // a null there ends in the failure branch.
        val m = media
        if (m == null) {
            if (force) {
                callback?.invoke(ToastCreator.makeNotice("The session has ended."))
            }
            return
        }
        runCatching {
            val sourceId = ArgumentChecks.toParam(SourceLookup.getSourceId(m.sourceId))
            val destUrl = media!!.slugUrl
            // With no bookmark yet, status 1 is sent.
            val statusId = bookmark?.status ?: 1
            val (chapterResp, updatedBookmark) = remoteSource.pageApi.saveBookmarkProgress(
              media!!.sourceId, timestamp, destUrl, sourceId, statusId, currentPage, totalPages
            )
            // The bookmark is replaced only when it is absent or when its status differs. For
            // example, a local status of 2 with 2 returned keeps the old object, but 3 returned
            // replaces it.
            if (bookmark == null || bookmark!!.status != updatedBookmark.status) {
                bookmark = updatedBookmark
            }
            chapter = chapterResp
            chapterId = chapterResp?.id
            // After a successful save, syncing equals force: true after a forced sync and false
            // after a scheduled one.
            syncing.set(force)
            // The BookmarkEvent goes out before onFinish, and the optional notice comes last.
            callback?.invoke(BookmarkEvent(chapterId = chapterId))
            onFinish?.invoke()
            if (notify) {
                callback?.invoke(ToastCreator.makeWarning("Закладка добавлена"))
            }
        }.onFailure {
            // An ApiException supplies its own toast. Every failure is printed, including
            // cancellation.
            if (it is ApiException) {
                callback?.invoke(it.toast)
            } else if (it !is CancellationException) {
                callback?.invoke(ToastCreator.makeNotice("Ошибка: ${it.message}"))
            }
            it.printStackTrace()
        }
    }
}
