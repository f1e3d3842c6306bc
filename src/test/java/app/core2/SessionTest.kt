/*
 * Tests that an expired session token gets refreshed, using an in-memory Room database and the
 * default shared preferences. The test signs in and saves the session through separate
 * SessionManager instances on the same database and preferences. It then checks the new tokens
 * both on the manager and in the stored preferences.
 */
package app.core2

import android.preference.PreferenceManager
import androidx.room.Room
import app.network2.StandInServer
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.model.user.AuthUser
import app.network2.standInSignIn

/** SessionManager and AuthTokenRefresher against the local stand-in of the API (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @get:Rule
    val standIn = StandInServer()
    private val client = OkHttpClient()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * allowMainThreadQueries stops Room from throwing when the test calls the database from the
     * runBlocking thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, LibDatabase::class.java).allowMainThreadQueries().build()
    private val prefs = AppPreferences().apply {
        preferenceStore = FlowSharedPreferences(PreferenceManager.getDefaultSharedPreferences(app))
    }

    @After
    fun stop() {
        db.close()
    }

    private fun reader(lastOnline: Long) =
        AuthUser(1, "reader", "/uploads/users/1/avatar.png", "reader@example.com", lastLogin = lastOnline, lastOnline = lastOnline)

    @Test
    fun expiredTokenIsRefreshed() = runBlocking {
        val token = standInSignIn(client, SessionManager(db, prefs, client))
        // 3_600_000 ms is one hour, so the saved user's last login and last online are an hour
        // old.
        val hourAgo = System.currentTimeMillis() - 3_600_000L
        SessionManager(db, prefs, client).saveSession(reader(hourAgo), token)

        // This fresh manager is never handed the token, so the refresh can only work from what the
        // earlier instance saved.
        val session = SessionManager(db, prefs, client)
        AuthTokenRefresher(session).refresh().getOrThrow()
        assertNotEquals(token.accessToken, session.token!!.accessToken)
        // The "auth" and "refresh" preference keys must hold the same tokens the manager now has.
        assertEquals(session.token!!.accessToken, prefs.preferenceStore.getNullableString("auth", null).get())
        assertEquals(session.token!!.refreshToken, prefs.preferenceStore.getNullableString("refresh", null).get())
        assertNotEquals(hourAgo, session.tokenTime)
    }
}
