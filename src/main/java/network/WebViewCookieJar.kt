package network

import android.webkit.CookieManager
import e7.n_2
import e7.p_2
import e7.t_2

/**
 * CookieJar implementation that syncs cookies with the WebView's CookieManager.
 */
class WebViewCookieJar : p_2 {

    /**
     * While this is null, saving does nothing and loading yields an empty list.
     */
    var cookieManager: CookieManager? = null

    override fun b(url: t_2, cookies: List<n_2>) {
        if (cookies.isEmpty()) return
        for (cookie in cookies) {
            cookieManager?.setCookie(url.h, cookie.toString())
        }
    }

    override fun a(url: t_2): List<n_2> {
        val cookieString = cookieManager?.getCookie(url.h) ?: return emptyList()
        val result = mutableListOf<n_2>()
        // CookieManager returns "name=value; name2=value2". Pieces that fail to parse are dropped.
        cookieString.split(';').forEach { cookieStr ->
            // Parse each part as a cookie for this url
            val cookie = n7.d_2.A(url, cookieStr)
            if (cookie != null) {
                result.add(cookie)
            }
        }
        return result
    }
}
