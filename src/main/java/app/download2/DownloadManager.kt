/*
 * Downloads the pages of one chapter of a media item into a temporary folder under the item's
 * directory, then packs them into an archive named by the task's cache key. download builds the
 * page list or reloads it from the download queue table. It takes each page from the image cache
 * or fetches it over HTTP into a ".tmp" file, then renames it into place. downloadFile resumes
 * partial pages with a Range request and streams through the writer held in activeWriter, so
 * flushProgress, closeWriter and the cancel methods can sync it and store the byte offset.
 * saveInfo and saveChapters write info.json and chapters.json for the local index.
 */
package app.download2

import api.ApiClient
import api.ContentType
import app.chapters.ChapterCache as ChapterReader
import task.FileEntry
import app.download.DownloadState
import app.download.ArchiveTask
import app.helpers.AppUtils
import app.library.LibraryRepository
import app.model.ServerConfig
import ru.gildor.coroutines.okhttp.await
import app.reader.progress.DownloadInfo
import app.reader.progress.EpisodeDownload
import app.reader2.ImageServer
import app.storage.StorageDirectories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import org.json.JSONArray
import org.json.JSONObject
import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import java.io.File
import java.io.FileNotFoundException
import java.security.AccessControlException
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class DownloadManager(
    val media: DownloadInfo,
    private val storageManager: StorageDirectories,
    private val sourceRepository: LibraryRepository,
    private val remoteSource: ApiClient,
    private val okHttpClient: OkHttpClient,
    private val db: LibDatabase,
) {
    /**
     * cancelDownload compares this job's id before cancelling it.
     */
    var pendingJob: DownloadJob? = null

    /**
     * Filled on first read of direction and reused afterwards.
     */
    var cachedDirectory: File? = null

    // Progress throttling
    var lastBytes = 0L
    /**
     * Milliseconds from System.currentTimeMillis. downloadFile resets lastBytes to the resume
     * offset.
     */
    var lastUpdateTime = 0L

    /**
     * Called after each flushProgress that synced the writer; the task it receives may be null.
     */
    var responseHandler: (suspend (EpisodeDownload?) -> Unit)? = null
    /**
     * currentTask and currentFile are set by downloadFile so the cancel methods and closeWriter
     * can flush the page in progress.
     */
    var currentTask: EpisodeDownload? = null
    var currentFile: FileEntry? = null

    /**
     * Built lazily around this manager; supplies the info text, the target directory and the
     * mutable chapter list.
     */
    private val chapterIndex by lazy { ChapterCache(this) }

    // Writer and state for concurrent cancellation
    private val activeWriter = AtomicReference<DownloadWriter?>()
    private val cancelled = AtomicBoolean(false)

    /**
     * Image server configs, fetched on the first download that has pages and kept for this
     * manager.
     */
    private var formats: List<ServerConfig>? = null

    private val chapterReader by lazy { ChapterReader(storageManager, db) }

    val direction: File
        get() {
            // The path is media.path, then the content type name, then slugUrl.
            if (cachedDirectory == null) {
                cachedDirectory = AppUtils.subDirectory(
                    AppUtils.subDirectory(File(media.path), ContentType.of(media.model).toString(), false),
                    media.slugUrl,
                    false,
                )
            }
            return cachedDirectory!!
        }

    // Persists progress only while a writer is active, at most every 64 KiB and 1.5 s.
    private suspend fun reportProgress(file: FileEntry, task: EpisodeDownload) {
        // Both limits must be passed. With lastBytes 0 and a 2000 ms gap, 70000 bytes flushes,
        // while 60000 bytes does not, whatever the time.
        if (activeWriter.get() != null) {
            val bytes = file.downloaded
            val now = System.currentTimeMillis()
            if (bytes - lastBytes > 65536L && now - lastUpdateTime > 1500L) {
                flushProgress(file, task)
                lastBytes = bytes
                lastUpdateTime = now
            }
        }
    }

    /**
     * Writes the index's info text to info.json on the IO dispatcher.
     */
    suspend fun saveInfo() {
        val index = chapterIndex
        val info = index.info
        val file = File(index.directory.path, "info.json")
        withContext(Dispatchers.IO) { file.writeText(info) }
    }

    /**
     * Only MANGA is handled. The task's JSON becomes a chapter that is merged into the index list,
     * and the whole list is rewritten to chapters.json.
     */
    suspend fun saveChapters(task: EpisodeDownload) {
        val index = chapterIndex
        val type = ContentType.of(media.model)
        when (type) {
            ContentType.MANGA -> {
                val chapter = Chapter(1, null, JSONObject(task.data))
                val data = IndexData(task.bookId, chapter)
                val chapters = index.chapters
                // Chapters are matched by id; an unknown id is appended.
                val position = chapters.indexOfFirst { it.id == data.id }
                if (position == -1) {
                    chapters.add(data)
                } else {
                    val oldChapter = chapters[position].content
                    val newChapter = data.content
                    // With old branches {1,2} and new {2,3}, the result is {2,3,1} when the new
                    // list is an ArrayList; otherwise nothing is added.
                    if (!newChapter.branches.isNullOrEmpty()) {
                        // Keep branches that only the stored chapter knows about
                        oldChapter.branches?.forEach { branch ->
                            val existing = newChapter.branches?.firstOrNull { it.id == branch.id }
                            if (existing == null) {
                                (newChapter.branches as? ArrayList<Branch>)?.add(branch)
                            }
                        }
                    } else {
                        // A chapter arriving without branches keeps the stored ones.
                        newChapter.branches = oldChapter.branches
                    }
                    chapters[position] = data
                }
                if (chapters.isNotEmpty()) {
                    val jsonArray = JSONArray()
                    for (item in chapters) {
                        // Each chapter is serialized and parsed back into a JSONObject before it
                        // goes into the array.
                        jsonArray.put(JSONObject(item.content.toJson(null).toString()))
                    }
                    val json = jsonArray.toString()
                    val file = File(index.directory.path, "chapters.json")
                    withContext(Dispatchers.IO) { file.writeText(json) }
                }
            }
            else -> throw IllegalStateException("LocalIndex does not support Content for the model: $type")
        }
    }

    /**
     * Returns true when the archive is built, or when no pages are queued and the zip already
     * exists. Returns false after a cancellation or a caught error that ends the loop.
     */
    suspend fun download(task: EpisodeDownload): Boolean {
        cancelled.set(false)
        val files: List<FileEntry>?
        if (task.total <= 0) {
            task.updateStatus(DownloadState.LOADING, null)
            val pages = remoteSource.searchApi.getPages(
                media.slugUrl,
                media.model,
                task.chapterId.takeIf { it != -1L },
                task.volume,
                task.number,
                media.sourceId,
                true,
            ) ?: throw IllegalStateException("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u044b.")
            // Each page becomes a queue row under root id task.hashCode. A page with slug 3 and id
            // 55 is named "p3-55".
            files = pages.map { page ->
                val name = "p" + page.slug + "-" + page.id
                val file = FileEntry(task.rootSlug, task.hashCode, page.url, name, (name + task.hashCode).hashCode(), 0L, 0L)
                db.downloadQueueDao().insert(file)
                file
            }
        } else {
            // Otherwise only rows still queued are loaded, since each row is deleted once its page
            // completes.
            files = db.downloadQueueDao().getByRootId(task.hashCode)
        }

        task.updateStatus(DownloadState.DOWNLOADING, null)
        val name = task.cacheKey
        val tempDir = AppUtils.subDirectory(direction, name, true)
        // Checked after the temp directory is requested.
        if (!direction.canWrite()) {
            throw AccessControlException("\u041d\u0435\u0442 \u043f\u0440\u0430\u0432 \u0434\u043b\u044f \u0437\u0430\u043f\u0438\u0441\u0438 \u0444\u0430\u0439\u043b\u043e\u0432.")
        }
        // With no queued pages and no zip, execution falls through to archiving whatever the temp
        // directory already holds.
        if (!files.isNullOrEmpty()) {
            if (task.total <= 0) {
                task.total = files.size
                db.folderDao().updateChapter(task)
            }
        } else if (File(direction.path, name + ".zip").exists()) {
            return true
        }

        var error: Throwable? = null
        if (!files.isNullOrEmpty()) {
            if (formats == null) formats = sourceRepository.getImageServers(media.sourceId, false)
            for (file in files) {
                val tempFile = File(tempDir, file.name + ".tmp")
                // The task's server name is uppercased into an enum constant. valueOf is outside
                // the try, so an unknown name propagates.
                val server = ImageServer.valueOf(task.server.uppercase(Locale.ROOT))
                // A config whose serverId matches the enum label overrides the enum's built-in
                // base URL.
                val baseUrl = formats?.firstOrNull { it.serverId == server.label }?.url ?: server.baseUrl
                val url = baseUrl + file.url
                val cached = storageManager.imageCache.getFile(url)
                val target = File(tempDir, file.name)
                try {
                    if (!tempFile.exists()) {
                        withContext(Dispatchers.IO) { tempFile.createNewFile() }
                    }
                    // A cached image is copied over the temp file instead of being fetched.
                    if (cached != null && cached.exists()) {
                        withContext(Dispatchers.IO) { cached.copyTo(tempFile, true) }
                    } else {
                        downloadFile(task, file, tempFile, target, url)
                    }
                    // If the target already exists, the temp file is not renamed and the finally
                    // block deletes it.
                    if (tempFile.exists() && !target.exists()) {
                        tempFile.renameTo(target)
                    }
                    task.current++
                    if (file.total > 0L) {
                        flushProgress(file, currentTask)
                    } else {
                        db.folderDao().updateChapter(task)
                    }
                } catch (e: Throwable) {
                    // On cancellation the temp file is kept so the next run can resume it with a
                    // Range request.
                    if (e !is CancellationException) {
                        tempFile.delete()
                    }
                    error = e
                    // A cancellation while the flag is set, or any other error, is rethrown. A
                    // cancellation without the flag stops the loop.
                    if (e !is CancellationException || cancelled.get()) {
                        throw e
                    }
                    break
                } finally {
                    // The queue row is removed only for a page that finished without error or
                    // cancellation.
                    if (!cancelled.get() && error == null) {
                        db.downloadQueueDao().delete(file)
                        tempFile.delete()
                    }
                }
            }
        }

        if (cancelled.get() || error != null) {
            return false
        }
        val downloaded = tempDir.listFiles()
        if (downloaded == null || downloaded.isEmpty()) {
            throw FileNotFoundException("\u0417\u0430\u0433\u0440\u0443\u0436\u0435\u043d\u043d\u044b\u0435 \u0444\u0430\u0439\u043b\u044b \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d\u044b.")
        }
        val directory = direction
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // ArchiveTask packs tempDir into directory under the cache key; a non-null result counts
        // as success.
        return withContext(Dispatchers.IO) { ArchiveTask(directory, tempDir, name).invoke() } != null
    }

    suspend fun downloadFile(task: EpisodeDownload, file: FileEntry, tempFile: File, target: File, url: String) {
        val total = file.total
        // A page whose stored offset already reaches its known size is skipped.
        if (total > 0L && file.downloaded >= total) return

        // A stored offset with no temp file has nothing to append to. A finished target means the
        // page is done; otherwise the page restarts from byte 0.
        // download creates the temp file empty just before, so an empty one counts as none.
        if (file.downloaded > 0L && tempFile.length() == 0L) {
            if (target.exists()) return
            file.downloaded = 0L
        }

        currentTask = task
        currentFile = file
        var offset = file.downloaded
        // The throttle in reportProgress counts from the resume point.
        lastBytes = offset

        // Resume a partially downloaded file
        val request = if (offset > 0L) {
            buildImageRequest(url).newBuilder()
                .addHeader("Range", String.format(Locale.ENGLISH, "bytes=%d-", offset))
                .build()
        } else {
            buildImageRequest(url)
        }

        executeRequest(request) { response ->
            val body = response.body ?: return@executeRequest
            // If the server ignores the range and answers with a code other than 206, the page
            // restarts at 0 and the writer is created with the flag false.
            if (offset > 0L && response.code != 206) offset = 0L
            val writer = DownloadWriter(tempFile, offset > 0L)
            // Published so flushProgress and closeWriter can reach the writer while bytes are
            // streaming.
            activeWriter.set(writer)
            try {
                body.byteStream().use { input ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var read = input.read(buffer)
                    while (read != -1) {
                        writer.write(buffer, 0, read)
                        offset += read
                        // The offset is recorded after every chunk; reportProgress decides when it
                        // is persisted.
                        file.downloaded = offset
                        reportProgress(file, task)
                        read = input.read(buffer)
                    }
                }
            } finally {
                // Cleared before closing so later flushes do not touch a closed writer.
                activeWriter.set(null)
                writer.close()
            }
        }
    }

    suspend fun readChapters(): List<IndexData>? {
        // A null result from the reader is passed on. Each chapter is wrapped in IndexData keyed
        // by its id.
        val chapters = chapterReader.readChaptersFromDir(direction, 1) ?: return null
        return chapters.map { IndexData(it.id, it) }
    }

    /**
     * Appends the chapters found on disk to the index list without clearing it.
     */
    suspend fun loadIndex() {
        val chapters = readChapters()
        if (chapters != null) {
            chapterIndex.chapters.addAll(chapters)
        }
    }

    suspend fun cancelDownload(id: Int) {
        val job = pendingJob
        // Ignored unless the id matches the pending job.
        if (job == null || job.id != id) return
        // The flag is set before the job is cancelled, so download rethrows the cancellation and
        // leaves the queue row in place.
        cancelled.set(true)
        currentFile?.let { flushProgress(it, currentTask) }
        pendingJob?.job?.cancel()
    }

    /**
     * Same as cancelDownload, but without the id check.
     */
    suspend fun cancelAll() {
        cancelled.set(true)
        currentFile?.let { flushProgress(it, currentTask) }
        pendingJob?.job?.cancel()
    }

    suspend fun executeRequest(request: Request, handler: suspend (Response) -> Unit) {
        // A non-2xx response throws with its code and message. use closes the response after the
        // handler returns.
        okHttpClient.newCall(request).await().use { response ->
            if (!response.isSuccessful) {
                throw IllegalStateException("Invalid response: ${response.code} ${response.message}")
            }
            handler(response)
        }
    }

    /**
     * Stores the current page's offset, then closes the active writer, ignoring errors.
     */
    suspend fun closeWriter() {
        currentFile?.let { flushProgress(it, currentTask) }
        activeWriter.get()?.closeQuietly()
    }

    suspend fun flushProgress(file: FileEntry, task: EpisodeDownload?) {
        // The writer is flushed and its descriptor synced before the offset is stored, so the
        // stored offset is never ahead of the data on disk.
        val result = runCatching {
            activeWriter.get()?.let { writer ->
                writer.flush()
                writer.descriptor.sync()
            }
        }
        result.exceptionOrNull()?.printStackTrace()
        // A failed sync skips the database update and the handler call. A failed database update
        // is printed, and the handler still runs.
        if (result.isFailure) return
        try {
            db.downloadQueueDao().update(file)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        responseHandler?.invoke(task)
    }

    companion object {
        /**
         * A GET with fixed Referer and Accept headers, allowing cached responses up to 50 days
         * old.
         */
        fun buildImageRequest(url: String): Request = Request.Builder()
            .url(url)
            .method("GET", null)
            .header("Referer", "https://images.example/")
            .header("Accept", "image/avif,image/webp,image/apng,image/svg+xml,image/*,*/*;q=0.8")
            .cacheControl(CacheControl.Builder().maxAge(50, TimeUnit.DAYS).build())
            .build()
    }
}
