/*
 * Bridges OkHttp cookies to an android.webkit.CookieManager: responses store each cookie under the
 * request URL, and requests read back that URL's cookie string and parse it. While cookieManager
 * is null, nothing is stored and no cookies are sent.
 */
package network

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * CookieJar implementation that syncs cookies with the WebView's CookieManager.
 */
class WebViewCookieJar : CookieJar {

    var cookieManager: CookieManager? = null

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        if (cookies.isEmpty()) return
        for (cookie in cookies) {
            cookieManager?.setCookie(url.toString(), cookie.toString())
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookieString = cookieManager?.getCookie(url.toString()) ?: return emptyList()
        val result = mutableListOf<Cookie>()
        // Each ';'-separated piece is parsed as a cookie for this url; pieces that Cookie.parse
        // cannot read come back null and are skipped.
        cookieString.split(';').forEach { cookieStr ->
            // Parse each part as a cookie for this url
            val cookie = Cookie.parse(url, cookieStr)
            if (cookie != null) {
                result.add(cookie)
            }
        }
        return result
    }
}
