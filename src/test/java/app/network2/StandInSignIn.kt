package app.network2

import app.auth.AuthToken
import app.http.ApiRequests.sendText
import app.http.RequestMethod
import kotlinx.coroutines.runBlocking
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import org.json.JSONObject

/** The sign-in's token exchange for the user "reader" against the stand-in (OAuthClient is not in the build yet). */
fun standInSignIn(client: OkHttpClient): AuthToken = runBlocking {
    val body = JSONObject().put("grant_type", "authorization_code").put("code", "code-reader")
    val data = client.sendText(ApiHost.base("https://api.example") + "/api/auth/oauth/token", body.toString(),
        mapOf("Content-Type" to "application/json").toHeaders(), RequestMethod.POST)!!
    AuthToken(data.getString("access_token"), data.getString("refresh_token"), data.getLong("expires_in"))
}
