/*
 * Exchanges an authorization code and its PKCE verifier for tokens by posting a JSON body to the
 * token endpoint, then turns the server's error signals into an ApiException that carries a
 * notice. A second call asks the same endpoint whether the server marks the login as silent. Both
 * calls cast the inherited host to ApiHelper before sending.
 */
package app.auth

import api.ApiClient
import app.bindings.ReceiverController
import app.json.ApiException
import app.filter.ToastCreator
import app.network2.ApiHelper
import app.util2.CommonUtils
import org.json.JSONException
import org.json.JSONObject

class OAuthClient(
    apiClient: ApiClient,
    apiHelper: ApiHelper
) : ReceiverController(apiClient, apiHelper) {
    @Throws(ApiException::class, JSONException::class)
    suspend fun exchangeCode(
        uri: String,
        code: String,
        verifier: String
    ): AuthToken {
        val json = JSONObject().apply {
            put("grant_type", "authorization_code")
            put("client_id", "YOUR_CLIENT_ID")
            put("redirect_uri", "app.example.oauth://type/callback")
            put("code_verifier", verifier)
            put("code", code)
        }.toString()
        val response = (host as ApiHelper).sendTypedApiRequest("/api/auth/oauth/token", json, uri)
        // A null response becomes an ApiException with a fixed notice, so no token is ever built
        // from an empty reply.
        val jsonObj = response ?: throw ApiException(ToastCreator.makeNotice("Ошибка авторизации"))
        val toast = jsonObj.optJSONObject("toast")
        // The toast check runs before the error field, so a server-built error toast wins.
        // getString throws JSONException if the toast has no type.
        if (toast != null && toast.getString("type") == "error") {
            throw ApiException(ToastCreator.fromJson(toast))
        }
        val error = CommonUtils.optNonEmptyString("error", jsonObj)
        if (error != null) {
            throw ApiException(ToastCreator.makeNotice(error))
        }
        // expiresAt holds the raw expires_in number as sent, not a time computed here. A missing
        // field throws JSONException.
        return AuthToken(
            accessToken = jsonObj.getString("access_token"),
            refreshToken = jsonObj.getString("refresh_token"),
            expiresAt = jsonObj.getLong("expires_in")
        )
    }

    @Throws(JSONException::class)
    suspend fun isSilentLogin(url: String): Boolean {
        val response = (host as ApiHelper).sendApiRequest("/api/auth/oauth/token", siteId = url)
        if (response == null) return false
        val toast = response.optJSONObject("toast")
        val type = toast?.optString("type")
        // Only a toast of type "silent" gives true. A null response, a missing toast or any other
        // type gives false.
        return type == "silent"
    }
}
