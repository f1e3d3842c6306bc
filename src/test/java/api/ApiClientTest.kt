/*
 * Runs the app's ApiClient under Robolectric against the StandInServer rule, with a SessionManager
 * backed by an in-memory Room database. Each test calls one API group and checks what comes back:
 * chapters parsed into the app's models, one page of teams with its hasNext flag, and an error
 * answer turned into an ApiException.
 */
package api

import androidx.room.Room
import app.core2.AppPreferences
import app.core2.SessionManager
import app.json.ApiException
import app.network2.StandInServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.client.db.LibDatabase

/** The app's own API client against the local stand-in of the API (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @get:Rule
    val standIn = StandInServer()
    private val http = OkHttpClient()
    /**
     * In-memory, so each test starts with an empty database; stop() closes it after every test.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), LibDatabase::class.java).build()
    private val client = ApiClient(http, SessionManager(db, AppPreferences(), http))

    @After
    fun stop() {
        db.close()
    }

    @Test
    fun chaptersComeBackAsTheAppsModels() = runBlocking {
        val chapters = client.searchApi.getChapters("101--lighthouse-keeper", "manga", "1")!!
        assertEquals("1", chapters[0].number)
        assertEquals("The lamp", chapters[0].name)
        assertEquals("Night Owls", chapters[0].branches!![0].teams!!.single().name)
    }

    @Test
    fun teamsPageEndsAtTheLastPage() = runBlocking {
        // The result is a pair: the page's teams and whether a next page exists; `!!` fails the
        // test if the page comes back null.
        val (teams, hasNext) = client.bookmarkApi.getTeams(1, "1", "")!!
        assertEquals(listOf("1--night-owls", "2--paper-cranes"), teams.map { it.team.slugUrl })
        assertEquals("titles", teams[0].groups!![0].second)
        assertFalse(hasNext)
        // a page past the last one is empty, which ends paging
        assertNull(client.bookmarkApi.getTeams(2, "1", ""))
    }

    @Test
    fun anErrorAnswerIsAnApiException(): Unit = runBlocking {
        // If exchangeCode returns normally, fail() throws an AssertionError, which is not an
        // ApiException, so it escapes the catch and fails the test.
        try {
            client.authApi.exchangeCode("", "no-such-code", "verifier")
            fail()
        } catch (e: ApiException) {
            assertEquals("invalid_grant", e.toast.message)
        }
    }
}
