/*
 * Holds the in-memory sign-in state and mirrors it into the preference store and the database.
 * saveSession stores the profile row, publishes the user on state, and then stores tokens if any
 * are given. logout clears the stored tokens, syncs user state, resets the fields and runs
 * onLogout last. refreshSession calls requestTokenRefresh, stores the new token, and signs the
 * user out if any step fails while logged in. isLoggedIn depends only on token being non-null, not
 * on authUser.
 */
package app.core2

import app.auth.AuthToken
import app.db.dao.ReportSyncRepository
import app.http.ApiRequests
import app.http.RequestMethod
import app.model.UserProfile
import api.SourceLookup
import app.ui.tabs.AuthApi
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.model.user.AuthUser
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.TimeUnit

class SessionManager(val db: LibDatabase, val flowPreferences: AppPreferences, val okHttpClient: OkHttpClient) {

    /**
     * Runs at the very end of logout, after every field and state have been cleared, so the
     * callback sees a signed-out manager.
     */
    var onLogout: (suspend () -> Unit)? = null
    var authUser: AuthUser? = null
    var token: AuthToken? = null
    /**
     * Holds the wall-clock milliseconds of the latest successful refresh, and logout clears it.
     */
    var tokenTime: Long? = null

    /** The signed-in user as last saved; null once signed out. */
    val state = MutableStateFlow<AuthUser?>(null)
    /**
     * Renames the generated JVM getter so it does not clash with the explicit getAuthApi function.
     */
    @get:JvmName("lazyAuthApi")
    private val authApi by lazy { AuthApi() }

    fun getAuthApi(): AuthApi = authApi

    fun isLoggedIn() = token != null

    /** [isLoggedIn] and [authUser] under the names the collection page reads. */
    fun isAuthorized() = isLoggedIn()
    val currentUser: AuthUser? get() = authUser

    suspend fun logout() {
        // The auth and refresh keys hold the access and refresh tokens that storeToken writes, and
        // each is deleted and committed before the in-memory fields are reset.
        flowPreferences.preferenceStore.getNullableString("auth", null).deleteAndCommit()
        flowPreferences.preferenceStore.getNullableString("refresh", null).deleteAndCommit()
        flowPreferences.expiresIn.deleteAndCommit()
        ReportSyncRepository.syncUserState(db.userStateDao())
        authUser = null
        token = null
        tokenTime = null
        state.value = null
        onLogout?.invoke()
    }

    suspend fun requestTokenRefresh(refreshToken: String): AuthToken {
        val body = JSONObject().apply {
            put("grant_type", "refresh_token")
            put("client_id", "YOUR_CLIENT_ID")
            put("refresh_token", refreshToken)
            put("scope", JSONObject.NULL)
        }
        // The derived client keeps the base client's settings but caps connect, read and write at
        // 5 seconds each, so a stalled refresh fails quickly into refreshSession's failure path.
        val client = okHttpClient.newBuilder()
            .apply {
                connectTimeout(5, TimeUnit.SECONDS)
                readTimeout(5, TimeUnit.SECONDS)
                writeTimeout(5, TimeUnit.SECONDS)
            }
            .build()
        // The Site-Id header comes from the default source, not from the source chosen in
        // preferences.
        val siteId = SourceLookup.defaultSource.apiSlug
        val data = with(ApiRequests) { client.sendText(
            app.network2.ApiHost.base("https://api.example") + "/api/auth/oauth/token",
            body.toString(),
            linkedMapOf(
                "X-Requested-With" to "XMLHttpRequest",
                "Content-Type" to "application/json",
                "Site-Id" to siteId,
                "Origin" to "https://front.example",
                "Referer" to "https://front.example"
            ).apply {
                // The current access token is only sent when there is one
                token?.accessToken?.let { put("authorization", "Bearer $it") }
            }.toHeaders(),
            RequestMethod.POST,
            ApiRequests.JSON_MEDIA_TYPE,
            true
        ) }
        // A null response throws JSONException, which refreshSession catches, and a missing
        // refresh_token or expires_in key also throws from getString or getLong.
        return AuthToken(
            accessToken = data?.getString("access_token") ?: throw JSONException("JSON data is null"),
            refreshToken = data.getString("refresh_token"),
            expiresAt = data.getLong("expires_in")
        )
    }

    suspend fun saveSession(user: AuthUser, tokenValue: AuthToken?) {
        val profile = UserProfile(
            userId = user.id,
            username = user.username,
            avatarUrl = user.avatarUrl,
            displayName = user.email,
            lastLogin = user.lastLogin,
            createdAt = user.lastOnline,
            expiresAt = Date().time
        )
        // The profile is stored before state changes, so collectors of state see a user whose row
        // already exists.
        db.userStateDao().saveProfile(profile)
        state.value = user
        // A null token leaves the previously stored tokens untouched.
        if (tokenValue != null) {
            storeToken(tokenValue)
        }
    }

    fun storeToken(value: AuthToken) {
        with(flowPreferences) {
            preferenceStore.getNullableString("auth", null).set(value.accessToken)
            preferenceStore.getNullableString("refresh", null).set(value.refreshToken)
            expiresIn.set(value.expiresAt)
        }
    }

    companion object {

        @JvmField
        var refreshCount = 0

        suspend fun refreshSession(manager: SessionManager, refreshToken: String) {
            // Wraps the whole sequence, so an exception at any step, including storeToken, takes
            // the failure path.
            runCatching {
                manager.token = manager.requestTokenRefresh(refreshToken)
                val time = Date().time
                manager.authUser?.lastOnline = time
                manager.tokenTime = time
                // token was assigned from a non-null result just above.
                manager.storeToken(manager.token!!)
            }.onFailure {
                // A failed refresh ends the current session
                if (manager.isLoggedIn()) {
                    manager.logout()
                }
                // The error is printed, not rethrown, so a caller can only detect a failed refresh
                // through the signed-out state.
                it.printStackTrace()
            }
        }

        suspend fun resaveSession(manager: SessionManager) {
            // Requires authUser to be set, or the !! throws NullPointerException, and a null token
            // saves the profile without touching the stored tokens.
            manager.saveSession(manager.authUser!!, manager.token)
        }
    }
}
