package app.network2

import android.content.res.Resources
import androidx.room.Room
import app.core2.AppPreferences
import app.core2.SessionManager
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.client.db.LibDatabase

/** ApiHelper's and SessionManager's requests, pointed by [ApiHost] at the local stand-in of the API (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class ApiStandInTest {
    @get:Rule
    val standIn = StandInServer()
    private val client = OkHttpClient()
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), LibDatabase::class.java).build()
    private val session = SessionManager(db, AppPreferences(), client)
    private val api = ApiHelper(client, session)

    @After
    fun stop() {
        db.close()
    }

    @Test
    fun refreshedTokenSignsRequestsAndPostsAComment() = runBlocking {
        val token = standInSignIn(client, session)
        session.token = session.requestTokenRefresh(token.refreshToken!!)
        assertNotEquals(token.accessToken, session.token!!.accessToken)
        assertEquals("reader", api.getJsonObject("/auth/me")!!.getJSONObject("data").getString("username"))

        val comment = JSONObject().put("comment", "Waiting for chapter 3").put("post_id", 101).put("post_type", "manga")
        api.sendTypedApiRequest("/api/comments", comment.toString(), "1")
        val roots = api.getJsonObject("/comments?page=1&post_id=101&post_type=manga")!!
            .getJSONObject("data").getJSONArray("root")
        assertEquals("Waiting for chapter 3", roots.getJSONObject(roots.length() - 1).getString("comment"))
    }

    @Test
    fun listsFilter() = runBlocking {
        val found = api.getJsonObject("/manga?page=1&q=river")!!.getJSONArray("data")
        assertEquals(1, found.length())
        assertEquals("102--river-of-stars", found.getJSONObject(0).getString("slug_url"))
    }

    @Test(expected = JSONException::class)
    fun unknownRefreshTokenFails(): Unit = runBlocking {
        session.requestTokenRefresh("x")
    }

    @Test(expected = Resources.NotFoundException::class)
    fun missingTitleFails(): Unit = runBlocking {
        api.getJsonObject("/manga/no-such-title", throwOnError = true)
    }
}
