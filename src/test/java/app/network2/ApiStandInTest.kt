package app.network2

import app.auth.AuthToken
import app.http.ApiRequests.sendText
import app.http.RequestMethod
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ApiStandIn

/** The app's request code, pointed by [ApiHost] at the local stand-in of the API (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class ApiStandInTest {
    private val standIn = ApiStandIn(Paths.get("stubs/server/data"))
    private val client = OkHttpClient()

    @Before
    fun start() {
        standIn.start(0)
        System.setProperty(ApiHost.PROPERTY, standIn.url())
    }

    @After
    fun stop() {
        System.clearProperty(ApiHost.PROPERTY)
        standIn.stop()
    }

    private fun send(path: String, body: JSONObject?, token: String? = null): JSONObject = runBlocking {
        val headers = linkedMapOf("Content-Type" to "application/json")
        token?.let { headers["authorization"] = "Bearer $it" }
        val method = if (body != null) RequestMethod.POST else RequestMethod.GET
        client.sendText(ApiHost.base("https://api.example") + path, body?.toString(), headers.toHeaders(), method)!!
    }

    private fun tokenOf(data: JSONObject) =
        AuthToken(data.getString("access_token"), data.getString("refresh_token"), data.getLong("expires_in"))

    @Test
    fun signsInRefreshesAndPostsAComment() {
        val token = tokenOf(send("/api/auth/oauth/token",
            JSONObject().put("grant_type", "authorization_code").put("code", "code-reader")))
        assertEquals(3600L, token.expiresAt)
        val refreshed = tokenOf(send("/api/auth/oauth/token",
            JSONObject().put("grant_type", "refresh_token").put("refresh_token", token.refreshToken)))
        assertNotEquals(token.accessToken, refreshed.accessToken)
        assertEquals("reader", send("/api/auth/me", null, refreshed.accessToken).getJSONObject("data").getString("username"))

        val comment = JSONObject().put("comment", "Waiting for chapter 3").put("post_id", 101).put("post_type", "manga")
        send("/api/comments", comment, refreshed.accessToken)
        val roots = send("/api/comments?page=1&post_id=101&post_type=manga", null)
            .getJSONObject("data").getJSONArray("root")
        assertEquals("Waiting for chapter 3", roots.getJSONObject(roots.length() - 1).getString("comment"))
    }

    @Test
    fun listsFilterAndUnknownGrantsFail() {
        val found = send("/api/manga?page=1&q=river", null)
        assertEquals(1, found.getJSONArray("data").length())
        assertEquals("102--river-of-stars", found.getJSONArray("data").getJSONObject(0).getString("slug_url"))
        val refused = send("/api/auth/oauth/token", JSONObject().put("grant_type", "refresh_token").put("refresh_token", "x"))
        assertTrue(refused.has("error"))
    }
}
