package app.manga.reader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import api.SourceLookup
import app.core2.AppPreferences
import app.download2.DownloadManager
import app.library.LibraryRepository
import app.manga.data.MangaPage
import app.storage.StorageDirectories
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.io.File
import java.io.IOException

/**
 * The reader's page images (provider id 29, one per reader): each page's image is fetched once
 * from the image server that the "reader_server" setting picks (at the URL the site's image
 * servers give it) into the reader's cache folder, with its progress from 0 to 1.
 */
class ProgressStore(
    val storageDirectories: StorageDirectories,
    val httpClient: OkHttpClient,
    val libraryRepository: LibraryRepository,
    val downstreamLoader: AppPreferences,
) {
    val upstreamLoader = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val requests = HashMap<Long, PageRequest>()

    /** One page's fetch: its progress and the file it ends with. */
    class PageRequest(val progress: StateFlow<Float>, val result: Deferred<IndexedFile>)

    /** The page's fetch, started on the first call; a retry starts over after a failed one. */
    fun request(page: MangaPage, isRetry: Boolean): PageRequest = synchronized(requests) {
        val known = requests[page.id]
        if (known != null && !(isRetry && known.result.isCompleted && known.result.getCompletionExceptionOrNull() != null)) {
            return known
        }
        val progress = MutableStateFlow(0f)
        // IndexedFile's number reaches ReaderPageLayout.showPage as the page type; the page data names no type (1 is the
        // zoom view), so each page takes the tiled view that the fit type and the decode recovery work on.
        val result = upstreamLoader.async { IndexedFile(fetch(page, progress), 0) }
        PageRequest(progress, result).also { requests[page.id] = it }
    }

    private suspend fun fetch(page: MangaPage, progress: MutableStateFlow<Float>): File {
        val target = File(File(storageDirectories.context.cacheDir, "reader_pages"), "${page.id}")
        if (target.exists()) return target
        val server = downstreamLoader.readerServer.get()
        val servers = libraryRepository.getImageServers(SourceLookup.defaultSource.apiSlug, false)
        val url = (servers?.firstOrNull { it.serverId == server.label }?.url ?: server.baseUrl) + page.url
        httpClient.newCall(DownloadManager.buildImageRequest(url)).execute().use { response ->
            currentCoroutineContext().ensureActive()
            val body = response.body
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code} $url")
            target.parentFile!!.mkdirs()
            val part = File.createTempFile("page${page.id}-", ".part", target.parentFile)
            val total = body.contentLength()
            part.outputStream().use { output ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var done = 0L
                    var read = input.read(buffer)
                    while (read != -1) {
                        currentCoroutineContext().ensureActive()
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) progress.value = done.toFloat() / total
                        read = input.read(buffer)
                    }
                }
            }
            part.renameTo(target)
        }
        progress.value = 1f
        return target
    }

    /** Rewrites a fetched image that the page view could not decode as a plain PNG. */
    suspend fun recoverImage(file: File) = withContext(Dispatchers.IO) {
        val bitmap = BitmapFactory.decodeFile(file.path) ?: throw IOException("not an image: $file")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Stops the running fetches and forgets them (another chapter is opened). */
    fun reset() {
        upstreamLoader.coroutineContext.cancelChildren()
        synchronized(requests) { requests.clear() }
    }

    /** [reset], and the fetched images are deleted (the reader closes). */
    fun clear() {
        reset()
        File(storageDirectories.context.cacheDir, "reader_pages").deleteRecursively()
    }
}
