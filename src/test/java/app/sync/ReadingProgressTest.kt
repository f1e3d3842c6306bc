/*
 * Runs the media progress sync built by the app component against the StandInServer rule, with a
 * fixed Media and a callback that records each UiEvent. When signed in, performSync keeps the
 * chapter id and the chapter and emits a BookmarkEvent first and a toast last. When signed out it
 * keeps nothing and emits only a toast. A forced sync with media set to null reports that the
 * session has ended.
 */
package app.sync

import app.di.AppComponent
import app.events.UiEvent
import app.network2.StandInServer
import app.network2.signInReader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Media

/** The reader's progress sync (app/sync) as the app's component makes it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReadingProgressTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    /**
     * The callback fills this list in arrival order, so first and last are the first and latest
     * events.
     */
    private val events = ArrayList<UiEvent>()

    /**
     * Fetches the sync from its provider, then sets media and callback; each test calls it once.
     */
    private fun sync() = component.mediaProgressSync.get().also {
        it.media = Media(slugUrl = "101--lighthouse-keeper", model = "manga", sourceId = "1", timestamp = 0)
        it.callback = { event -> events += event }
    }

    @Test
    fun progressIsSentAndTheChapterReadIsKept() {
        // Signs in before the sync is fetched, so the sync finds a session already in place.
        signInReader(component.httpClient.get(), component.sessionManager.get())
        val sync = sync()
        // runBlocking waits for the suspending sync to finish before its state is read.
        runBlocking { sync.performSync(1012, 3, 3, notify = true, force = false) }
        assertEquals(1012L, sync.chapterId)
        assertEquals(1012L, sync.chapter!!.id)
        assertEquals(BookmarkEvent(1012L), events.first())
        // the "bookmark added" notice follows the chapter read
        assertEquals(2, (events.last() as Toast).type)
    }

    @Test
    fun aSignedOutSyncKeepsNothingAndTellsTheReaderWhy() {
        val sync = sync()
        runBlocking { sync.performSync(1012, 3, 3, notify = true, force = false) }
        assertNull(sync.chapterId)
        assertNull(sync.bookmark)
        assertTrue(events.single() is Toast)
        // the session ended: a forced sync without a title says so, and sends nothing
        sync.media = null
        runBlocking { sync.performSync(1012, 3, 3, notify = false, force = true) }
        assertEquals("The session has ended.", (events.last() as Toast).message)
    }
}
