/*
 * Adds a User-Agent header only when the request has none or an empty one. The header is built
 * from the app version string, Android release, model, brand, device and the default locale
 * language. The signed-in user's id is added when the lazily resolved session has one.
 */
package network

import android.content.Context
import android.os.Build
import app.chapter.ui.SwitchLambda
import app.core2.SessionManager
import okhttp3.Response
import okhttp3.Interceptor
import java.util.Locale

class UserAgentInterceptor(
    val context: Context
) : Interceptor {

    companion object {
        const val completeLabel = "Complete"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUserAgent = originalRequest.header("User-Agent")

        // Keep a User-Agent that is already set
        if (!originalUserAgent.isNullOrEmpty()) {
            return chain.proceed(originalRequest)
        }

        // Replace the User-Agent header with the app's own one
        val requestWithUA = originalRequest.newBuilder()
        requestWithUA.removeHeader("User-Agent")
        // Characters outside printable ASCII (space to tilde) become '?', because OkHttp rejects
        // such header values; a model name with an accented letter keeps its length.
        requestWithUA.addHeader("User-Agent", getUserAgent(context).replace(Regex("[^\\u0020-\\u007e]"), "?"))

        return chain.proceed(requestWithUA.build())
    }

    /**
     * Resolved on the first getUserAgent call and cast to SessionManager?, so a null session or
     * user just drops the trailing id.
     */
    val userLazy = lazy(SwitchLambda(21, this))

    private fun getUserAgent(context: Context): String {
        val version = "1.1.2"
        val language = Locale.getDefault().language
        val session = userLazy.value as SessionManager?
        val id = session?.authUser?.id
        return if (id != null) {
            String.format(
                "Folio/%s (Android %s; %s; %s %s; %s) $completeLabel/%s",
                version,
                Build.VERSION.RELEASE,
                Build.MODEL,
                Build.BRAND,
                Build.DEVICE,
                language,
                id.toString(),
            )
        } else {
            String.format(
                "Folio/%s (Android %s; %s; %s %s; %s) $completeLabel",
                version,
                Build.VERSION.RELEASE,
                Build.MODEL,
                Build.BRAND,
                Build.DEVICE,
                language,
            )
        }
    }
}
