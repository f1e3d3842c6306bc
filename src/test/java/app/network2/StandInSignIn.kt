package app.network2

import api.ApiClient
import app.auth.AuthToken
import app.core2.SessionManager
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient

/** The sign-in's token exchange (OAuthClient) for the user "reader" of the stand-in's data. */
fun standInSignIn(client: OkHttpClient, session: SessionManager): AuthToken = runBlocking {
    ApiClient(client, session).authApi.exchangeCode("", "code-reader", "verifier")
}
