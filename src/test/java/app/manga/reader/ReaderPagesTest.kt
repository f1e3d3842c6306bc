package app.manga.reader

import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.startReader
import media.OpenMediaRequest
import android.graphics.BitmapFactory
import app.manga.data.MangaPage
import app.ui.reader.ChapterItem
import app.ui.reader.TypedIdKey
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.media.Media

/** The reader's page loaders (ScopeHolder's chapterPreloader and progressStore, provider ids 28 and 29) against the stand-in's chapters. */
@RunWith(RobolectricTestRunner::class)
class ReaderPagesTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    private val media = Media(slugUrl = "101--lighthouse-keeper", model = "manga", sourceId = "1", timestamp = 0)

    @Test
    fun aChapterOpensWithItsPagesAndTheNextChapterFollows() {
        val loader = ScopeHolder(component, SavedStateHandle()).chapterPreloader.get()
        val chapters = runBlocking { component.chapterRepository.get().mergeChapters(media.slugUrl, media.model, media.sourceId, null) }!!
        loader.chapters.value = chapters
        runBlocking { loader.preload(media, chapters[0], null, 1, false, false) }
        val items = loader.pages.value!!
        // chapter 1's three pages and its end (naming the next chapter), then chapter 2's
        assertEquals(listOf(1, 2, 3), items.take(3).map { (it as TypedIdKey).target.slug })
        assertEquals("2", (items[3] as ChapterItem).title)
        assertEquals(1012L, (items[4] as TypedIdKey).target.chapterId)
        assertEquals(8, items.size)
        assertNull((items.last() as ChapterItem).title)
        // a chapter already loaded is not asked for again
        runBlocking { loader.preload(media, chapters[1], null, 0, false, false) }
        assertEquals(items, loader.pages.value)
    }

    /** Title 102's chapter is in no branch: the reader started on the title asks for it as such and gets its pages. */
    @Test
    fun aChapterWithoutABranchOpensWithItsPages() {
        val title = Media("River of Stars", slugUrl = "102--river-of-stars", model = "manga", sourceId = "1", timestamp = 102)
        val reader = startReader(OpenMediaRequest(title).createIntent(RuntimeEnvironment.getApplication())).get()
        val pages = awaitMain { reader.viewModel.chapterLoader.pages.value?.filterIsInstance<TypedIdKey>()?.ifEmpty { null } }
        assertEquals(listOf(1, 2, 3), pages.filter { it.target.chapterId == 1021L }.map { it.target.slug })
    }

    @Test
    fun aPageImageIsFetchedOnceAndAMissingOneFailsUntilRetried() {
        val store = ScopeHolder(component, SavedStateHandle()).progressStore.get()
        val page = MangaPage(101101, 1011, 0, 1, "/manga/ch1011/01.png")
        val request = store.request(page, false)
        val file = runBlocking { request.result.await() }
        assertEquals(1f, request.progress.value)
        assertNotNull(BitmapFactory.decodeFile(file.file.path))
        assertSame(request, store.request(page, true))
        // a page whose image the server lacks: the fetch fails, and only a retry asks again
        val missing = MangaPage(101204, 1012, 0, 4, "/manga/ch1012/04.png")
        val failed = store.request(missing, false)
        assertTrue(runCatching { runBlocking { failed.result.await() } }.isFailure)
        assertSame(failed, store.request(missing, false))
        assertNotSame(failed, store.request(missing, true))
        store.clear()
        assertFalse(file.file.exists())
    }
}
