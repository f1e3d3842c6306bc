package app.network2

import android.os.Looper
import api.ApiClient
import app.auth.AuthToken
import app.core2.SessionManager
import app.di.AppComponent
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.client.model.user.AuthUser

/** The sign-in's token exchange (OAuthClient) for the user "reader" of the stand-in's data. */
fun standInSignIn(client: OkHttpClient, session: SessionManager): AuthToken = runBlocking {
    ApiClient(client, session).authApi.exchangeCode("", "code-reader", "verifier")
}

/** Signs "reader" in as the app keeps a session: the exchanged token saved with the user and set on [session]. */
fun signInReader(client: OkHttpClient, session: SessionManager): AuthUser {
    val token = standInSignIn(client, session)
    val user = AuthUser(1, "reader", "", "reader@example.com")
    runBlocking { session.saveSession(user, token) }
    session.token = token
    return user
}

/** Runs the main looper until [done] holds, while the stand-in answers on its own threads (5 s at most). */
fun idleUntil(done: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

/** Signs "reader" in and sets the user on the app's session, as MainViewModel does once the profile is loaded. */
fun signInReaderAsCurrentUser(component: AppComponent): AuthUser {
    val session = component.sessionManager.get()
    return signInReader(component.httpClient.get(), session).also { session.authUser = it }
}
