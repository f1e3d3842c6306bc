package app.download.work

import api.ApiClient
import app.download.DownloadRepository
import app.download.DownloadState
import app.library.LibraryRepository
import app.reader.progress.DownloadInfo
import app.reader.progress.EpisodeDownload
import app.storage.StorageDirectories
import collections.EntityQueue
import app.download2.DownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import okhttp3.OkHttpClient
import ru.zenvavo.client.db.LibDatabase
import java.io.IOException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext

/**
 * Holds all of the downloading queue stuff.
 */
class DownloadQueueManager(
        val state: DownloadInfo,
        val syncHelper: DownloadRepository,
        val notifier: DownloadNotifier,
        private val remoteSource: ApiClient,
        private val storageManager: StorageDirectories,
        private val okHttpClient: OkHttpClient,
        private val sourceRepository: LibraryRepository,
        private val db: LibDatabase
) {
    var isPaused: Boolean = false
    var isFetching: Boolean   = false

    val queue = EntityQueue()


    private val  defaultSpecLazy = lazy { Mutex() }
    private val     statusLazy = lazy { MutableStateFlow<DownloadState?>(null) }
    private val jobsByEntity = ConcurrentHashMap<Int, Job>()

    /** The scope of this download's own coroutines. */
    val scope: CoroutineScope by lazy { `$XiaomiNotificationDecoratorLazyFactory`.CACHE_FACTORY() as CoroutineScope }

    /** Jobs that download joins one after another. */
    @Suppress("UNCHECKED_CAST")
    val jobs: MutableSharedFlow<Job> by lazy { `$XiaomiNotificationDecoratorLazyFactory`.CHANNEL_FACTORY() as MutableSharedFlow<Job> }

    init {
        Semaphore(2)
    }

    val  downloaderLazy = lazy {
        DownloadManager(state, storageManager, sourceRepository, remoteSource, okHttpClient, db)
    }

    private val bytesRemaining = AtomicLong(state.combinePagesCount)
    val running: AtomicBoolean = AtomicBoolean(false)


    /**
     * Process the [queue] by downloading the content of each item until the queue is empty.
     */
    suspend fun processQueue() {
        val builder = notifier.builder
        if (builder != null) {
            builder.setProgress(100, 0, false)
            builder.setOngoing(true)
            notifier.showNotification()
        }
        // The downloader output is prepared once, before the first downloaded item is written.
        var prepared = false

        // Each pass takes the current head of the queue, and the loop ends only when the queue is
        // empty.
        while (true) {
            val iterator = queue.iterator()
            if (!iterator.hasNext()) {
                return
            }
            val entity = iterator.next()
            entity.extra = null
            state.setStatus(DownloadState.DOWNLOADING)
            var remove = true
            var downloaded = false
            try {
                entity.updateStatus(DownloadState.DOWNLOADING, null)
                downloaded = getDownloader().download(entity)
            } catch (e: Throwable) {
                // A cancelled item is not removed, so it is still queued when the loop continues
                // or the exception is rethrown.
                if (e is CancellationException) {
                    // A cancelled item stays in the queue.
                    remove = false
                    // If the calling coroutine itself was cancelled, this throws, so the loop only
                    // continues when another job was cancelled.
                    coroutineContext.ensureActive()
                    if (queue.isEmpty()) {
                        throw e
                    }
                } else {
                    // A failed item's size leaves the totals. For example, 1000 total with a
                    // failed 300-byte item gives 700; 500 downloaded with 100 from that item gives
                    // 400, and the progress becomes 57%.
                    bytesRemaining.set(bytesRemaining.get() - entity.combinePagesCount)
                    val total = bytesRemaining.get()
                    state.combinePagesCount = total
                    state.downloadedBytesInfo = (state.downloadedBytesInfo - entity.downloadedBytesInfo).coerceIn(0L, total)
                    // With a zero total, 0/0 gives NaN, which becomes 0, and x/0 gives Infinity,
                    // which is clamped to 100.
                    state.progress = (state.downloadedBytesInfo.toFloat() / state.combinePagesCount * 100f).toInt().coerceIn(0, 100)
                    (state.progressFlowInfo.value as MutableStateFlow<Number>).value = state.downloadedBytesInfo.toFloat()
                    syncHelper.saveState(state)

                    entity.total = 0
                    entity.current = 0
                    (entity.progressFlow as MutableStateFlow<Number>).value = 0f
                    entity.extra = when (e) {
                        is SocketException -> "[Нет соединения с интернетом] ${e.message}"
                        is UnknownHostException -> "[Ошибка при подключении к серверу] ${e.message}"
                        is IOException -> "[Ошибка при чтении/записи файла] ${e.message}"
                        else -> e.message ?: "Error: Not found"
                    }
                    syncHelper.updateChapter(entity)
                    syncHelper.database.downloadQueueDao().deleteById(entity.hashCode)
                    entity.updateStatus(DownloadState.FAILED, null)
                    // A failure stops the whole queue, but the finally block still removes this
                    // item first.
                    throw e
                }
            } finally {
                // This is true only when downloadContent returned true without throwing, so failed
                // and cancelled items are never written.
                if (downloaded) {
                    // The output is prepared once, before the first successful write, so a run
                    // where nothing succeeds never prepares it.
                    if (!prepared) {
                        getDownloader().saveInfo()
                        prepared = true
                    }
                    getDownloader().saveChapters(entity)
                    syncHelper.deleteItem(entity)
                    state.completedCount++
                    syncHelper.saveState(state)
                    entity.updateStatus(DownloadState.SUCCEEDED, getDownloader().direction.absolutePath)
                }
                if (remove) {
                    iterator.remove()
                    queue.notifyRemoved(entity)
                }
            }
        }
    }

    fun getDownloader(): DownloadManager = downloaderLazy.value

    /**
     * Adds [entities] to the queue.
     */
    fun enqueueAll(entities: List<EpisodeDownload>, enqueue: Boolean) {
        // Skipped items are queued but not counted in the total.
        state.chapterCount += entities.filter { !it.parallelChapters }.size
        entities.forEach { it.updateStatus(DownloadState.ENQUEUED, null) }
        queue.addAll(   entities)
        if (enqueue) entities.forEach { markFetched(it) }
    }

    /**
     * Adds [entity] to the queue to be [DownloadState.ENQUEUED] or [DownloadState.FETCHED].
     */
    fun enqueue(entity: EpisodeDownload, parallel: Boolean = true, enqueue: Boolean = true) {
        // Avoid adding duplicated items to the queue.
        if (findQueued(entity) != null) return
        // Items that are not parallel, or are skipped, are queued without raising the total.
        if (parallel && !entity.parallelChapters) state.chapterCount++
        entity.updateStatus(DownloadState.ENQUEUED, null)
        if (enqueue) markFetched(entity)
        queue.add(entity)
    }



    /**
     * Iterate through all active jobs, cancel them and remove them from the map.
     */
    fun cancelAll() {
        val iterator = jobsByEntity.entries.iterator()
        while (iterator.hasNext()) {
            iterator.next().value.cancel()
            // Removing through the iterator is allowed on ConcurrentHashMap while iterating.
            iterator.remove()
        }
    }

    /**
     * Marks [entity] as [DownloadState.FETCHED] if it has no active job and the download is
     * neither paused nor cancelled.
     */
    fun markFetched(entity: EpisodeDownload) {
        // An item whose job is already running keeps its current state.
        if (!jobsByEntity.containsKey(entity.hashCode)) {
            if (!state.status.isPaused() && state.status != DownloadState.CANCELLED) {
                entity.updateStatus(DownloadState.FETCHED, null)
            }
        }
    }






    /**
     * Search [queue] for [entity], returning null if it doesn't exist.
     *
     * @param entity The [EpisodeDownload] hopefully currently enqueued.
     * @return The matching [EpisodeDownload] from [queue] or null.
     */
    fun findQueued(entity: EpisodeDownload): EpisodeDownload? {
        return queue.firstOrNull { it.hashCode == (entity.hashCode) }
    }

    /**
     * Returns the [queue], or null if it is empty.
     */
    fun getQueueOrNull(): EntityQueue? {
        if (queue.isEmpty()) return null
        return queue
    }

    /**
     * Reloads the queue from the database and updates individual items @ [queue].
     *
     * @param paused Stored in [isPaused]; when false, items with an error are not reloaded.
     * @param status The [DownloadState] to set on every queued item.
     */
    suspend fun applyStatusToQueue(paused: Boolean, status: DownloadState) {
        isPaused = paused
        loadFromRepository()
        queue.forEach {
            it.updateStatus(status, null)
        }
    }

    /**
     * Adds the stored entities of this download to the [queue].
     */
    suspend fun loadFromRepository() {
        val entities = db.folderDao().getChapterQueueByRootSlug(state.slugUrl)
        val restored = if (isPaused) {
            entities
        } else {
            // Unless paused, items that failed earlier are not restored.
            entities?.filter { it.extra.isNullOrEmpty() }
        }
        if (!restored.isNullOrEmpty()) {
            queue.addAll(restored)
            // When restored is not empty, entities is not null. The count uses every stored
            // entity, not only the restored ones.
            state.chapterCount = state.completedCount + entities!!.size
        }
    }

    /**
     * Removes [entity] from the queue and cancels its running job.
     *
     * @return false if [entity] was not enqueued.
     */
    suspend fun cancelEntity(entity: EpisodeDownload): Boolean {
        val found = findQueued(entity) ?: return false
        state.chapterCount--
        if (entity.total > 0 && queue.size > 1) {
            if (entity.progress > 0.0f) {
                entity.current = 0
                entity.total = 0
                state.updateProgress(entity)
            }
            bytesRemaining.set(bytesRemaining.get() - entity.combinePagesCount)
            state.combinePagesCount = bytesRemaining.get()
        }

        found.updateStatus(DownloadState.CANCELLED, null)
        queue.remove(found)
        if (queue.isEmpty()) {
            // The last item being cancelled completes the download with false rather than saving
            // progress.
            syncHelper.removeTask(state, false)
        } else syncHelper.saveState(state)

        // The running download is cancelled both through the downloader's current item and through
        // the job map, since either may hold the job.
        val active = getDownloader().pendingJob
        if (active != null && active.id == entity.hashCode) {
            active.job?.cancel()
        }

        val job = jobsByEntity.remove(entity.hashCode)
        job?.cancel()
        return true
    }
}
