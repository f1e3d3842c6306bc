/*
 * Keeps one queue-manager per title in downloadQueue and lets clearDownloads run at most one new
 * job at a time, recorded in downloaderJob. The entry points find or create a title's downloader,
 * mark it ENQUEUED or WAITING_WIFI through canDownloadNow, and call clearDownloads. clearDownloads
 * launches the first pending downloader in scope, and the job's completion handler calls
 * clearDownloads again to start the next one. Two flows started in init watch the network and the
 * Wi-Fi-only preference, and either pause downloaders or resume them. Progress is saved through
 * scheduler and folderDao, and the fragments in queueListeners are told about changes and
 * removals.
 */
package app.download

import android.content.Context
import app.core2.AppPreferences
import app.core2.AppUpdateChecker
import app.db.dao.DownloadQueueDao
import app.manga.data.MangaDetails
import app.download.work.DownloadNotifier
import app.download.work.DownloadQueueManager
import app.download.work.download
import app.download.work.drain
import app.media.util.MediaUtils
import extensions.toDownloadInfo
import java.io.File
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.library.LibraryRepository
import app.chapters.ChapterCache
import app.reader.progress.EpisodeDownload
import app.reader.progress.DownloadInfo
import okhttp3.OkHttpClient
import queue.DownloaderQueue
import api.ApiClient
import api.SourceLookup
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import app.storage.StorageDirectories
import app.downloads2.DownloadsFragment

/**
 * Only scheduler, notifier, remoteSource, storageManager, okHttpClient, sourceRepository and db
 * are passed on to each DownloadQueueManager. context, appManager and flowPreferences stay here
 * for toasts, connectivity checks and the Wi-Fi rule.
 */
class DownloadManager(
    val context: Context,
    val appManager: AppUpdateChecker,
    val flowPreferences: AppPreferences,
    val notifier: DownloadNotifier,
    val remoteSource: ApiClient,
    val storageManager: StorageDirectories,
    val okHttpClient: OkHttpClient,
    val sourceRepository: LibraryRepository,
    val db: LibDatabase,
) {

    /**
     * Both the two-argument cancelDownload and deleteDownload read this for file work, so it must
     * be assigned before either runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var localMangaSource: ChapterCache

    /**
     * Holds the slug and job that clearDownloads started last, and keeps them after the job ends.
     * For that reason the checks pair it with job.isActive, but pauseDownloads and
     * updateDownloadState match on the slug alone.
     */
    var downloaderJob: DownloaderJob? = null

    // A supervisor, so that one failed download does not cancel the scope the next ones start in.
    val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
    /**
     * One repository instance saves DownloadInfo and chapter rows for this class and for every
     * downloader built in createDownloader.
     */
    val scheduler by lazy { DownloadRepository(db) }
    val downloadQueue = DownloaderQueue(13)
    /**
     * Only addToQueue reads this flag, to choose FETCHED when it is false or ENQUEUED when it is
     * true. setPaused is the only writer.
     */
    val paused: AtomicBoolean = AtomicBoolean(false)

    val queueListeners by lazy { LinkedList<DownloadsFragment>() }

    init {
        // Both hooks are fired by the queue itself, so listeners hear about every add and remove
        // without each caller notifying them.
        downloadQueue.onAdded = { notifyListeners(it.state) }
        downloadQueue.onRemoved = { notifyRemoved(it.state.slugUrl) }
        // A state flow hands its current value to a new collector, so this decision runs once at
        // startup and then again on every network change.
        appManager.networkState.asStateFlow()
            .onEach { state ->
                if (flowPreferences.downloadOnlyViaWifi && !state.isWifi) {
                    pauseDownloads(DownloadState.WAITING_WIFI)
                } else {
                    clearDownloads()
                }
            }
            .launchIn(scope)
        // This is the same decision, triggered by the preference instead of the network, so
        // switching the option off resumes downloads through clearDownloads.
        flowPreferences.preferenceStore.getBoolean("download_only_via_wifi", false).asFlow()
            .onEach { onlyWifi ->
                if (onlyWifi && !appManager.networkState.value.isWifi) {
                    pauseDownloads(DownloadState.WAITING_WIFI)
                } else {
                    clearDownloads()
                }
            }
            .launchIn(scope)
    }

    // Stops every downloader that is not allowed to run regardless of the network and keeps it in the queue.
    private suspend fun pauseDownloads(state: DownloadState) {
        // Downloaders with parallelChapters set are skipped, matching canDownloadNow, which lets
        // them run on mobile data.
        for (downloader in downloadQueue.items) {
            if (downloader.state.parallelChapters) {
                continue
            }
            // Queued items go back to ENQUEUED so they restart later. cancelAll and drain then
            // stop any work in flight before the title's status becomes the pause state.
            for (item in downloader.queue) {
                item.updateStatus(DownloadState.ENQUEUED, null)
            }
            downloader.cancelAll()
            downloader.drain()
            downloader.state.setStatus(state)
            // When the paused title owns the running job, the job is cancelled. Its completion
            // handler calls clearDownloads, and findPendingDownloader skips this title because
            // canDownload is now false, so the next allowed title starts instead.
            if (downloaderJob?.slug == downloader.state.slugUrl) {
                downloaderJob?.let {
                    it.active.set(true)
                    it.job.cancel(null)
                }
            }
        }
    }

    /**
     * A title with a live downloader is marked CANCELLED, stopped and drained in its own scope
     * before it is removed and its files are deleted. A title without a downloader only has its
     * files deleted.
     */
    fun cancelDownload(slug: String, source: String) {
        val downloader = findDownloader(slug)
        if (downloader != null) {
            val cancel: (Throwable?) -> Unit = {
                downloadQueue.remove(downloader)
                scope.launch(Dispatchers.IO) { localMangaSource.deleteFileInDirs(slug) }
            }
            downloader.state.setStatus(DownloadState.CANCELLED)
            downloader.cancelAll()
            // invokeOnCompletion runs whether drain finishes, fails or is cancelled, so the
            // removal and file deletion happen in every case.
            downloader.scope.launch(Dispatchers.IO) {
                downloader.drain()
            }.invokeOnCompletion(cancel)
        } else {
            if (slug == null) {
                notifier.notificationManager.cancel(2)
            }
            scope.launch(Dispatchers.IO) {
                localMangaSource.deleteFileInDirs(slug)
            }
        }
    }

    suspend fun deleteDownload(slug: String, rootSlug: String, comicId: Long, chapterId: Long?) {
        val downloader = findDownloader(slug)
        // Only one source type resolves a chapter row. For every other source, chapter stays null,
        // so only the queue row is deleted and the method returns early.
        val chapter = when (SourceLookup.getSourceId(rootSlug)) {
            SourceType.MANGALIB.columnCount -> db.folderDao().getChapterQueueByContent(comicId, chapterId ?: -1L)
            else -> null
        }
        try {
            // The fallback id hashes slug, comicId and chapterId concatenated. For example, slug
            // "abc", comicId 5 and a null chapterId hash the string "abc5-1".
            val id = chapter?.hashCode ?: (slug + comicId + (chapterId ?: -1L)).hashCode()
            db.downloadQueueDao().deleteById(id)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (chapter == null) {
            return
        }
        // delete the chapter folder and the manga folder once it is empty
        val cache = localMangaSource
        val folderName = chapter.cacheKey
        // In each cache directory, the chapter folder whose name equals cacheKey is deleted under
        // base/slug. The title folder is removed only after that deletion succeeds and nothing is
        // left in the folder.
        cache.getCacheDirs()?.forEach { base ->
            val mangaDir = File(base, slug)
            val chapterDir = mangaDir.listFiles()?.find { it.name == folderName && it.isDirectory }
            if (chapterDir != null && chapterDir.deleteRecursively() && mangaDir.listFiles().isNullOrEmpty()) {
                mangaDir.delete()
            }
        }
        try {
            db.folderDao().deleteChapter(chapter)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // When the live downloader gave up the chapter, the in-memory queue decides the outcome.
        // If chapters remain, listeners are refreshed; if not, the downloader is dropped and its
        // job is cancelled.
        if (downloader != null && downloader.cancelEntity(chapter)) {
            val queue = downloader.getQueueOrNull()
            val info = downloader.state
            if (!queue.isNullOrEmpty()) {
                notifyListeners(info)
                return
            }
            downloadQueue.remove(downloader)
            downloaderJob?.cancel(info.slugUrl)
            return
        }
        // With no live downloader, the saved title row is adjusted instead. If no chapter rows
        // remain, the whole title is deleted and listeners are told it was removed.
        val info = db.folderDao().getMangaQueueBySlug(slug) ?: return
        val remaining = db.folderDao().getChapterQueueByRootSlug(slug)
        if (remaining.isNullOrEmpty()) {
            DownloadQueueDao.deleteManga(db.folderDao(), info)
            notifyRemoved(info.slugUrl)
            return
        }
        // The removed chapter is subtracted from the totals. For example, chapterCount 3 becomes
        // 2, and combinePagesCount 120 with a 40-page chapter becomes 80.
        info.chapterCount--
        info.combinePagesCount -= chapter.combinePagesCount
        // A chapter that had downloaded bytes has current and total zeroed before updateProgress
        // folds it into the title's progress.
        if (chapter.downloadedBytesInfo > 0) {
            chapter.current = 0
            chapter.total = 0
            info.updateProgress(chapter)
        }
        scheduler.saveState(info)
        notifyListeners(info)
    }

    /**
     * The flag is saved first. Only a title that was paused and is now exempt is resumed; any
     * other title returns here.
     */
    suspend fun scheduleIfAllowed(info: DownloadInfo, wifiOnly: Boolean) {
        val wasPaused = info.status.isPaused()
        // The flag stored here is the same parallelChapters that canDownloadNow treats as permission to
        // ignore the Wi-Fi rule.
        info.parallelChapters = wifiOnly
        scheduler.saveState(info)
        if (!wasPaused || !wifiOnly) {
            // Turning the exemption off removes the live downloader and cancels its job, if the
            // job belongs to this title.
            if (!wifiOnly) {
                findDownloader(info.slugUrl)?.let { downloadQueue.remove(it) }
                downloaderJob?.cancel(info.slugUrl)
            }
            return
        }
        info.setStatus(DownloadState.ENQUEUED)
        clearDownloads()
    }

    /**
     * A non-null source is a new storage path and resets progress. A non-null slug is a new server
     * for the rows and for the queued episodes. If this title owns the running job, that job is
     * cancelled at the end, so its completion handler restarts downloading with the new settings.
     */
    suspend fun updateDownloadState(info: DownloadInfo, slug: String?, source: String?) {
        val downloader = findDownloader(info.slugUrl)
        val chapters = db.folderDao().getChapterQueueByRootSlug(info.slugUrl)
        if (source != null) {
            info.path = source
            if (downloader != null) {
                downloader.state.path = source
                // The lazy check avoids creating a downloader just to clear its directory. Only
                // one that already exists drops the directory cached for the old path.
                if (downloader.downloaderLazy.isInitialized()) {
                    downloader.getDownloader().cachedDirectory = null
                }
            }
        }
        if (slug != null) {
            val rows = db.downloadQueueDao().getBySlug(info.slugUrl)
            if (rows != null) {
                for (row in rows) {
                    // Every queue row for the title gets downloaded reset to 0 after a server
                    // change.
                    row.downloaded = 0L
                    db.downloadQueueDao().update(row)
                }
            }
            downloader?.getQueueOrNull()?.forEach { item ->
                if (item is EpisodeDownload) {
                    item.server = slug
                }
            }
        }
        if (chapters != null) {
            for (chapter in chapters) {
                // Progress is cleared only for chapters that had some, and only when the path
                // changed. A server change alone keeps progress.
                if (source != null && (chapter.total > 0 || chapter.downloadedBytesInfo > 0)) {
                    chapter.downloadedBytesInfo = 0L
                    chapter.current = 0
                    chapter.total = 0
                }
                if (slug != null) {
                    chapter.server = slug
                }
                scheduler.updateChapter(chapter)
            }
        }
        if (source != null) {
            // The live queue is replaced with the freshly updated rows, so the downloader works
            // from the same chapter objects that were just saved.
            if (!chapters.isNullOrEmpty() && downloader != null) {
                downloader.queue.clear()
                downloader.queue.addAll(chapters)
            }
            val target = downloader?.state ?: info
            // If updateTotals reports false, the state is saved directly so the new path is stored
            // anyway.
            if (!scheduler.updateTotals(target, chapters)) {
                scheduler.saveState(downloader?.state ?: info)
            }
            notifyListeners(target)
        }
        if (downloaderJob?.slug == info.slugUrl) {
            downloaderJob?.let {
                it.active.set(true)
                it.job.cancel(null)
            }
        }
    }

    /**
     * Builds the downloader but does not add it. Every caller adds it to downloadQueue itself.
     */
    fun createDownloader(info: DownloadInfo): DownloadQueueManager =
        DownloadQueueManager(
            info,
            scheduler,
            notifier,
            remoteSource,
            storageManager,
            okHttpClient,
            sourceRepository,
            db,
        )

    /**
     * Without a connection, the method shows a toast and queues nothing.
     */
    suspend fun downloadChapter(chapter: MangaDetails, source: EpisodeDownload) {
        if (!appManager.isConnected()) {
            showNoInternetToast()
            return
        }
        val downloader = findDownloader(chapter.slugUrl.orEmpty())
        if (downloader != null) {
            // The enqueue flag is true when this title matches the slug of the job started last,
            // whether or not that job is still active.
            downloader.enqueue(source, enqueue = downloaderJob?.slug == chapter.slugUrl)
            if (canDownload(downloader)) {
                clearDownloads()
                return
            }
            // When downloading is not allowed, the episode waits for Wi-Fi, and the title state is
            // saved and shown to listeners.
            source.updateStatus(DownloadState.WAITING_WIFI, null)
            scheduler.saveState(downloader.state)
            notifyListeners(downloader.state)
            return
        }
        // A saved title row is reused. Otherwise a new DownloadInfo is built with the download
        // directory's path, which is looked up on the IO dispatcher.
        val saved = db.folderDao().getMangaQueueBySlug(chapter.slugUrl)
        val info: DownloadInfo
        if (saved != null) {
            info = saved
        } else {
            val direction = withContext(Dispatchers.IO) { storageManager.downloadDirectory() }
            info = chapter.toDownloadInfo(direction.path)
        }
        val allowed = canDownloadNow(info)
        info.setStatus(if (allowed) DownloadState.ENQUEUED else DownloadState.WAITING_WIFI)
        val newDownloader = createDownloader(info)
        newDownloader.enqueue(source, enqueue = false)
        downloadQueue.add(newDownloader)
        // Only a new title is inserted. An insert failure is printed and the download still stays
        // queued in memory.
        if (saved == null) {
            runCatching { db.folderDao().insertDownload(info) }.exceptionOrNull()?.printStackTrace()
        }
        if (!allowed) {
            return
        }
        clearDownloads()
    }

    /**
     * Works like downloadChapter for a list: the episodes go in through enqueueAll, and each one
     * is marked WAITING_WIFI when downloading is not allowed.
     */
    suspend fun downloadChapters(comic: MangaDetails, chapters: List<EpisodeDownload>) {
        if (!appManager.isConnected()) {
            showNoInternetToast()
            return
        }
        val downloader = findDownloader(comic.slugUrl.orEmpty())
        if (downloader != null) {
            downloader.enqueueAll(chapters, downloaderJob?.slug == comic.slugUrl)
            if (canDownload(downloader)) {
                clearDownloads()
                return
            }
            for (chapter in chapters) {
                chapter.updateStatus(DownloadState.WAITING_WIFI, null)
            }
            scheduler.saveState(downloader.state)
            notifyListeners(downloader.state)
            return
        }
        val saved = db.folderDao().getMangaQueueBySlug(comic.slugUrl)
        val info: DownloadInfo
        if (saved != null) {
            info = saved
        } else {
            val direction = withContext(Dispatchers.IO) { storageManager.downloadDirectory() }
            info = comic.toDownloadInfo(direction.path)
        }
        val allowed = canDownloadNow(info)
        info.setStatus(if (allowed) DownloadState.ENQUEUED else DownloadState.WAITING_WIFI)
        val newDownloader = createDownloader(info)
        newDownloader.enqueueAll(chapters, false)
        downloadQueue.add(newDownloader)
        if (saved == null) {
            runCatching { db.folderDao().insertDownload(info) }.exceptionOrNull()?.printStackTrace()
        }
        if (!allowed) {
            return
        }
        clearDownloads()
    }

    /**
     * toList returns a copy, so the caller's list does not change when the live queue does.
     */
    fun getQueuedChapters(slug: String): List<EpisodeDownload>? {
        val downloader = findDownloader(slug) ?: return null
        return downloader.getQueueOrNull()?.toList()
    }

    /**
     * A value is emitted when itemsFlow's list changes. A change inside one downloader's queue
     * causes no emission on its own. The value is null when no downloader has this slug or its
     * queue is null.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeChapters(slug: String): Flow<List<EpisodeDownload>?> =
        downloadQueue.itemsFlow.asStateFlow()
            .map { items -> items.find { it.state.slugUrl == slug } }
            .transformLatest { downloader -> emit(downloader?.getQueueOrNull()?.toList()) }

    /**
     * Like observeChapters, this reports the status read at the moment the downloader list
     * changes.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeDownloadState(slug: String): Flow<DownloadState?> =
        downloadQueue.itemsFlow.asStateFlow()
            .map { items -> items.find { it.state.slugUrl == slug } }
            .transformLatest { downloader -> emit(downloader?.state?.status) }

    /**
     * If two downloaders share a slug, the first in the list is returned.
     */
    fun findDownloader(slug: String): DownloadQueueManager? =
        downloadQueue.items.find { it.state.slugUrl == slug }

    fun canDownload(downloader: DownloadQueueManager): Boolean =
        canDownloadNow(downloader.state)

    /**
     * Wi-Fi required and on mobile data gives false unless info.parallelChapters is true, so that flag
     * overrides the Wi-Fi rule for one download.
     */
    fun canDownloadNow(info: DownloadInfo): Boolean =
        !flowPreferences.downloadOnlyViaWifi || appManager.networkState.value.isWifi || info.parallelChapters

    /**
     * An exception from one listener is printed and does not stop the others from being notified.
     */
    fun notifyListeners(update: DownloadInfo) {
        for (listener in queueListeners) {
            try {
                listener.updateActiveProgress(update)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each listener's view model reloads its whole download list through refreshDownloads(null),
     * with per-listener exceptions printed and skipped.
     */
    fun notifyRemoved(slugOrId: String) {
        for (listener in queueListeners) {
            try {
                listener.viewModel.refreshDownloads(null)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This removes the title from the queue and notifies listeners, but deletes no files, unlike
     * the two-argument cancelDownload.
     */
    fun cancelDownload(slug: String) {
        val downloader = findDownloader(slug) ?: return
        val cancel = {
            downloadQueue.remove(downloader)
            notifyRemoved(slug)
        }
        // running is set before the queue is emptied. iterator.remove allows removal during the
        // loop without a concurrent-modification error.
        downloader.running.set(true)
        val iterator = downloader.queue.iterator()
        while (iterator.hasNext()) {
            iterator.next().updateStatus(DownloadState.CANCELLED, null)
            iterator.remove()
        }
        downloader.cancelAll()
        downloader.scope.launch {
            downloader.drain()
        }.invokeOnCompletion { cancel() }
    }

    // A downloader whose run has ended stays listed with nothing queued: it is not pending, or a
    // title queued after it would wait behind its empty rerun.
    fun findPendingDownloader(): DownloadQueueManager? = downloadQueue.itemsFlow.value.find { downloader ->
        downloaderJob?.let { it.slug == downloader.state.slugUrl && it.job.isActive } != true &&
            (downloader.getQueueOrNull() != null || downloader.isFetching) &&
            canDownload(downloader)
    }

    /**
     * A live downloader takes the item directly. When downloading is not allowed, only the item is
     * marked WAITING_WIFI, and nothing is saved.
     */
    suspend fun startDownloader(item: EpisodeDownload) {
        if (!appManager.isConnected()) {
            showNoInternetToast()
            return
        }
        val downloader = findDownloader(item.rootSlug)
        if (downloader != null) {
            downloader.enqueue(item, false)
            if (!canDownloadNow(downloader.state)) {
                item.updateStatus(DownloadState.WAITING_WIFI, null)
                return
            }
            clearDownloads()
            return
        }
        // A new downloader is built only from a saved title row. Without one, the item is not
        // queued.
        val info = db.folderDao().getMangaQueueBySlug(item.rootSlug) ?: return
        val allowed = canDownloadNow(info)
        var state = DownloadState.WAITING_WIFI
        if (allowed) {
            // An allowed title becomes ENQUEUED while another job is active and DOWNLOADING
            // otherwise. The item gets the same status.
            state = if (downloaderJob?.job?.isActive == true) DownloadState.ENQUEUED else DownloadState.DOWNLOADING
        }
        info.setStatus(state)
        val newDownloader = createDownloader(info)
        newDownloader.enqueue(item, false, false)
        downloadQueue.add(newDownloader)
        item.updateStatus(state, null)
        if (!allowed) {
            return
        }
        clearDownloads()
    }

    /**
     * A notice goes through the current activity when there is one. Otherwise the platform Toast
     * is used with context.
     */
    fun showNoInternetToast() {
        val activity = appManager.activity
        if (activity != null) {
            MediaUtils.showToast(activity, ToastCreator.makeNotice("Нет доступа в интернет."))
        } else {
            android.widget.Toast.makeText(context, "Нет доступа в интернет.", android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only one source type is handled. Every other source, and a title with no saved row, returns
     * without queueing anything.
     */
    suspend fun addToQueue(slug: String, slugUrl: String, wifiOk: Boolean) {
        if (!appManager.isConnected()) {
            showNoInternetToast()
            return
        }
        when (SourceLookup.getSourceId(slugUrl)) {
            SourceType.MANGALIB.columnCount -> {
                val download = db.folderDao().getMangaQueueBySlug(slug) ?: return
                val allowed = canDownloadNow(download)
                download.setStatus(
                    if (!allowed) DownloadState.WAITING_WIFI
                    else if (!paused.get()) DownloadState.FETCHED
                    else DownloadState.ENQUEUED
                )
                val downloader = createDownloader(download)
                if (allowed) {
                    // If a job is running, the queue is marked ENQUEUED now. If not, isFetching
                    // lets findPendingDownloader treat the title as pending even while its queue
                    // is still null.
                    if (downloaderJob?.job?.isActive == true) {
                        downloader.applyStatusToQueue(wifiOk, DownloadState.ENQUEUED)
                    } else {
                        // loaded later, when the downloader gets started
                        downloader.isFetching = true
                        downloader.isPaused = wifiOk
                    }
                } else {
                    // When downloading is not allowed, the queue is marked WAITING_WIFI, and the
                    // title is still added so it can be picked later.
                    downloader.applyStatusToQueue(wifiOk, DownloadState.WAITING_WIFI)
                }
                downloadQueue.add(downloader)
                if (!allowed) {
                    return
                }
                clearDownloads()
            }
            else -> return
        }
    }

    /**
     * Resuming first sets itemsFlow's value to an empty list and then clears the flag. Pausing
     * only sets the flag.
     */
    fun setPaused(isPaused: Boolean) {
        if (!isPaused) {
            downloadQueue.itemsFlow.value = emptyList()
        }
        paused.set(isPaused)
    }

    /**
     * Running on the main dispatcher means the active-job check and the assignment of
     * downloaderJob happen on one thread, even when callers run on IO.
     */
    suspend fun clearDownloads() {
        withContext(Dispatchers.Main) {
            // While a job is active, nothing more is started here. That job's completion handler
            // calls this method again.
            if (downloaderJob?.job?.isActive == true) {
                return@withContext
            }
            // When nothing is pending, downloaderJob keeps its finished job.
            val downloader = findPendingDownloader() ?: return@withContext
            val job = scope.launch { downloader.download(this) }
            downloaderJob = DownloaderJob(downloader.state.slugUrl, job)
            // A title queued while this one ran starts when its run ends, as the worker's loop
            // (DownloadNotificationTask) takes one pending downloader after another.
            job.invokeOnCompletion { scope.launch { clearDownloads() } }
        }
    }
}
