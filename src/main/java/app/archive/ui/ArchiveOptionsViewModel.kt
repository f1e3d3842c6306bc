package app.archive.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import app.chapters.ChapterCache
import app.core2.AppPreferences
import app.download.DownloadManager
import app.reader.progress.DownloadInfo
import app.reader.progress.EpisodeDownload
import app.storage.StorageDirectories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import ru.zenvavo.client.db.LibDatabase
import ui.base.BaseViewModel

/**
 * The per-title download queue: the title's queue row ([currentDownload]) and its queued chapters
 * ([pendingFlow]), for the title whose "slug" and "source" the screen's arguments carry.
 */
class ArchiveOptionsViewModel(
    savedStateHandle: SavedStateHandle,
    val downloadManager: DownloadManager,
    val storageDirectories: StorageDirectories,
    val appPreferences: AppPreferences,
    val chapterCache: ChapterCache,
    val database: LibDatabase,
) : BaseViewModel() {

    /** The title's slug, the key of its downloader and queue rows; a missing argument throws here. */
    val downloadKey: String = savedStateHandle.get<String>("slug")!!
    val source: String = savedStateHandle.get<String>("source")!!

    val currentDownload = MutableStateFlow<DownloadInfo?>(null)

    /** A header row and one row per queued chapter, or a single message row when none is left. */
    val pendingFlow = MutableStateFlow<List<Any>?>(null)

    /** The image server of the queued chapters, "custom" when they use different ones. */
    var mode: String = ""

    /** The settings job the options dialog started, while it runs. */
    var job: Job? = null

    val stateHolder: LiveData<Boolean> get() = loadingState

    init {
        refresh()
    }

    fun refresh(): Job = launchWithLoadingState(this, Dispatchers.IO) {
        // The running downloader's objects are the ones whose status and progress change, so they
        // are preferred to the stored rows.
        currentDownload.value = downloadManager.findDownloader(downloadKey)?.state
            ?: database.folderDao().getMangaQueueBySlug(downloadKey)
        val chapters = downloadManager.getQueuedChapters(downloadKey)
            ?: database.folderDao().getChapterQueueByRootSlug(downloadKey)
        val servers = chapters.map { it.server }.distinct()
        mode = if (servers.size > 1) "custom" else servers.firstOrNull().orEmpty()
        pendingFlow.value = if (chapters.isEmpty()) {
            listOf(MessageListItem("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430."))
        } else {
            listOf<Any>(HeaderListItem) + chapters.map { EpisodeItem(it) }
        }
    }

    /** Before the title moves to another storage, the unfinished chapter folders it leaves behind are removed. */
    fun extractExtraData(info: DownloadInfo) {
        chapterCache.removeMediaDirs(info.slugUrl)
    }
}

/** Each queued chapter of the title, every time its status changes. */
@OptIn(ExperimentalCoroutinesApi::class)
fun DownloadManager.getStatusFlow(slug: String): Flow<EpisodeDownload> =
    observeChapters(slug).flatMapLatest { chapters ->
        chapters.orEmpty().map { chapter -> chapter.statusFlow.map { chapter } }.merge()
    }

/** Each queued chapter of the title, every time its downloaded page count changes. */
@OptIn(ExperimentalCoroutinesApi::class)
fun DownloadManager.getPathFlow(slug: String): Flow<EpisodeDownload> =
    observeChapters(slug).flatMapLatest { chapters ->
        chapters.orEmpty().map { chapter -> chapter.progressFlow.map { chapter } }.merge()
    }
