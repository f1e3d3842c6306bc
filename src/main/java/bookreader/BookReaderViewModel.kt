package bookreader

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import app.db.dao.RepositoryDispatchLambda
import app.events.UiEvent
import app.helpers.ThemeColors
import app.media.util.MediaUtils
import chapter.model.MangaChapterData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import messages.ShowMessageEvent
import models.BookChapter
import org.json.JSONObject
import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.model.media.Media
import theme.ReaderTheme
import java.util.Date
import kotlin.coroutines.CoroutineContext

/** What the book reader opens: the title, and the chapter to start at (the first one when null). */
class ReaderArgs(val media: Media, val chapter: BookChapter?) {
    val mediaId: Long get() = media.timestamp
}

/** The open chapter and its text (the API's "content" document), null while it loads. */
class BookReaderUiState(val chapter: BookChapter, val content: JSONObject?)

/**
 * The book reader's view model: the title's chapters and the open chapter's text from the API
 * (`/{model}/{slug}/chapter`), the reading position in it, and the text settings. It reads the
 * title and chapter from the intent that opens the reader (the keys of OpenMediaRequest).
 */
class BookReaderViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val apiClient: ApiClient,
    private val database: LibDatabase,
    preferences: SharedPreferences,
) : ViewModel(), CoroutineScope {
    override val coroutineContext: CoroutineContext get() = viewModelScope.coroutineContext

    val readerArgs = ReaderArgs(
        checkNotNull(savedStateHandle["ru.zenvavo.reader.media"]),
        savedStateHandle["ru.zenvavo.reader.chapter"],
    )
    var readerTheme: ThemeColors = ReaderTheme.DEFAULT
    val settingsStore = BookReaderSettingsStore(preferences)
    val events = Channel<UiEvent>(Channel.BUFFERED)
    private val state = MutableLiveData<BookReaderUiState?>()
    val uiState: LiveData<BookReaderUiState?> get() = state

    /** The scroll offset of the text, in pixels, and the most it can scroll. */
    var position: Int = savedStateHandle["position"] ?: 0
    var scrollRange: Int = 0

    /** Offsets that the page is asked to scroll to. */
    val scrollRequests = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    var chapters: List<BookChapter> = emptyList()
    var loadJob: Job? = null
    val previousChapter: BookChapter? get() = chapters.getOrNull(currentIndex() - 1)
    val nextChapter: BookChapter? get() = chapters.getOrNull(currentIndex() + 1).takeIf { currentIndex() >= 0 }

    init {
        loadJob = launch(Dispatchers.Main) {
            val media = readerArgs.media
            chapters = runCatching { apiClient.searchApi.getChapters(media.slugUrl, media.model, media.sourceId) }
                .onFailure { events.send(ShowMessageEvent(it.message ?: it.toString())) }.getOrNull().orEmpty()
            val first = savedStateHandle.get<BookChapter>("chapter") ?: readerArgs.chapter ?: chapters.firstOrNull()
            if (first != null) loadChapter(chapters.find { it.id == first.id } ?: first, isNext = savedStateHandle.get<Int>("position") == null)
        }
    }

    private fun currentIndex(): Int = chapters.indexOfFirst { it.id == state.value?.chapter?.id }

    /** The position as a percentage of the text (0 before the text is laid out). */
    fun calculateProgress(position: Int): Int = if (scrollRange <= 0) 0 else (position.coerceIn(0, scrollRange) * 100L / scrollRange).toInt()

    /** Scrolls the text to [progress] percent of it. */
    fun scrollToProgress(progress: Float) {
        scrollRequests.tryEmit((scrollRange * progress / 100f).toInt())
    }

    fun openChapter(chapter: BookChapter) {
        loadJob?.cancel()
        loadJob = launch(Dispatchers.Main) { loadChapter(chapter, isNext = true) }
    }

    /**
     * Loads [chapter]'s text: a next chapter opens at its start, a previous one at its end. A
     * failed load keeps the open chapter and tells why.
     */
    suspend fun loadChapter(chapter: BookChapter, isNext: Boolean) {
        val media = readerArgs.media
        val path = "/${media.model}/${media.slugUrl}/chapter?volume=${chapter.volume}&number=${chapter.number}"
        val content = try {
            apiClient.webClient.getJsonObject(path, media.sourceId, throwOnError = true)?.optJSONObject("data")?.optJSONObject("content")
        } catch (e: Exception) {
            events.send(ShowMessageEvent(e.message ?: e.toString()))
            return
        }
        if (state.value != null && state.value?.chapter?.id != chapter.id) position = if (isNext) 0 else Int.MAX_VALUE
        state.value = BookReaderUiState(chapter, content)
        events.send(ChapterChangedEvent(previousChapter, nextChapter))
    }

    /** Keeps the open chapter and the position in the saved state, for a restarted reader. */
    fun saveProgress() {
        savedStateHandle["chapter"] = state.value?.chapter ?: return
        savedStateHandle["position"] = position
    }

    /** Records the open chapter in the reading history, with the percentage read as its page of 100. */
    fun saveHistory() {
        val chapter = state.value?.chapter ?: return
        val media = readerArgs.media
        // Without the chapter list (its load failed) no chapter counts as the last.
        val last = currentIndex() >= 0 && currentIndex() == chapters.size - 1 && calculateProgress(position) == 100
        val data = MangaChapterData(
            media.timestamp, media.name, media.imageUrl, media.slugUrl, media.type, media.model, media.sourceId,
            chapter.id, null, last, Date().time, chapter.volume, chapter.number, null, null,
            calculateProgress(position), 100,
        )
        launch(Dispatchers.IO) {
            val dao = database.historyDao()
            MediaUtils.executeQuery(dao.holder, RepositoryDispatchLambda(dao, 2, data))
        }
    }
}
