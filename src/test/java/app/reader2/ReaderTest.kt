/*
 * Builds ReaderViewModel2 as the screen does. ScopeHolder's hilt view model map supplies it from a
 * SavedStateHandle holding the media and any extras, and load is then called. Tests wait on
 * uiState and chapterLoader.pages through awaitMain and move between pages with onPageChanged. One
 * test reads progress back from the manga_history table after syncProgress. Another takes a
 * message from the events channel.
 */
package app.reader2

import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.StandInServer
import app.network2.awaitMain
import app.ui.reader.TypedIdKey
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.media.Media

/** The reader's view model (DI id 27, as the reader screen takes it) against the stand-in's title 101. */
@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    /**
     * Put on the getter because JUnit reads rules from public fields or methods.
     */
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    private val media = Media("The Lighthouse Keeper", slugUrl = "101--lighthouse-keeper", model = "manga", sourceId = "1", timestamp = 101)

    private fun reader(vararg extras: Pair<String, Any?>): ReaderViewModel2 {
        // Extras are spread into the same mapOf after the media entry, so a repeated key keeps its
        // later value.
        val holder = ScopeHolder(component, SavedStateHandle(mapOf("ru.zenvavo.reader.media" to media, *extras)))
        // loaded as the screen loads it, from its onPostCreate
        return (holder.hiltViewModelMap.getValue(ReaderViewModel2::class.java).get() as ReaderViewModel2).also { it.load() }
    }

    // the pages once the next chapter's have come after the open one's
    private fun pageSlugs(reader: ReaderViewModel2) = awaitMain {
        // Yields null, so awaitMain keeps waiting, until a page of chapter 1012 is in the list; it
        // then gives every page as a chapter id and slug pair.
        reader.chapterLoader.pages.value?.filterIsInstance<TypedIdKey>()?.map { it.target.chapterId to it.target.slug }?.takeIf { it.any { page -> page.first == 1012L } }
    }

    @Test
    fun aTitleOpensOnItsFirstChapterWithItsPagesAndTheNextChapterBecomesCurrentWhenReached() {
        val reader = reader()
        val state = awaitMain { reader.uiState.value }
        assertEquals(1011L, state.chapter!!.id)
        assertEquals(1, state.currentPage)
        // chapter 1's pages, then the next chapter's, preloaded
        assertEquals(listOf(1011L to 1, 1011L to 2, 1011L to 3, 1012L to 1), pageSlugs(reader).take(4))
        val pages = reader.chapterLoader.pages.value!!.filterIsInstance<TypedIdKey>().map { it.target }
        val nextPage = pages.first { it.chapterId == 1012L }
        // A page of chapter 1012 moves both currentChapter and the state's chapter.
        reader.onPageChanged(nextPage, 1012L, -1L, 3)
        assertEquals(1012L, reader.currentChapter!!.id)
        assertEquals(1012L, reader.uiState.value!!.chapter!!.id)
        // and back: a page of the chapter before
        reader.onPageChanged(pages.first(), 1011L, -1L, 3)
        assertEquals(1011L, reader.currentChapter!!.id)
    }

    @Test
    fun aTitleForSignedInUsersOnlyShowsOthersThatPageAlone() {
        // With these two flags, the loader's pages are only AUTH_REQUIRED and no chapter list is
        // kept.
        val reader = reader("ru.zenvavo.reader.close_view" to 1, "ru.zenvavo.reader.close_comments" to 0)
        assertEquals(listOf(app.reader2.pages.ReaderPageState.AUTH_REQUIRED), awaitMain { reader.chapterLoader.pages.value })
        assertEquals(null, reader.getChapterList())
    }

    @Test
    fun aChapterAskedForOpensOnItsSavedPageAndItsProgressIsKeptInTheHistory() {
        // Taken from the repository directly, so the asked chapter is a real entry whose progress
        // can be set to 2 before the reader opens it.
        val chapters = runBlocking { component.chapterRepository.get().mergeChapters(media.slugUrl, media.model, media.sourceId, null) }!!
        val asked = chapters[1].also { it.progress = 2 }
        val reader = reader("ru.zenvavo.reader.chapter" to asked)
        awaitMain { reader.uiState.value?.takeIf { it.chapter?.id == 1012L } }
        assertEquals(2, reader.uiState.value!!.currentPage)
        // After this call and a finished sync, the history row holds chapter 1012, progress 3 of
        // 3, and finished flag 1.
        reader.onPageChanged(null, -1L, -1L, 3)
        reader.syncProgress()
        // Waits for syncJob to complete so the row is written before the query.
        awaitMain { reader.syncJob!!.takeIf { it.isCompleted } }
        reader.database.openHelper.readableDatabase.query("SELECT contentId, progress, totalProgress, isFinished FROM manga_history WHERE id = 101").use {
            it.moveToFirst()
            // Reads the four selected columns, in the query's order, as longs.
            assertEquals(listOf(1012L, 3L, 3L, 1L), (0..3).map(it::getLong))
        }
    }

    @Test
    fun aBookmarkAskedForWhileSignedOutOnlySaysSo() {
        val reader = reader()
        val chapter = awaitMain { reader.currentChapter }
        reader.updateBookmark(chapter, 1, true, true, androidx.lifecycle.MutableLiveData(false))
        // withTimeout caps the wait at 5 seconds, so a missing event fails the test instead of
        // hanging it.
        assertEquals("Вы не авторизованы.", runBlocking { withTimeout(5000) { reader.events.receive() } }.message)
    }
}
