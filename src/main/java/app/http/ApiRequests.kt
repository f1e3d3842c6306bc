/*
 * Wraps OkHttp calls for coroutines: sendText turns optional text into a body of the given media
 * type and hands off to performRequest, which builds the request, awaits it and parses the
 * response body as a JSONObject. Failures become a null result unless the caller asks for them to
 * be rethrown.
 */
package app.http

import java.util.concurrent.CancellationException
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.EMPTY_REQUEST
import org.json.JSONObject
import ru.gildor.coroutines.okhttp.await

object ApiRequests {
    val JSON_MEDIA_TYPE = "application/json".toMediaType()
    val OCTET_STREAM_MEDIA_TYPE = "application/octet-stream*".toMediaType()
    val JPEG_MEDIA_TYPE = "application/jpeg".toMediaType()

    suspend fun OkHttpClient.sendText(
        url: String,
        text: String?,
        headers: Headers?,
        method: RequestMethod,
        mediaType: MediaType? = JSON_MEDIA_TYPE,
        shouldRethrow: Boolean = false
    ): JSONObject? {
        val body: RequestBody? = text?.toRequestBody(mediaType)
        return performRequest(url, body, headers, method, shouldRethrow)
    }

    suspend fun OkHttpClient.performRequest(
        url: String,
        body: RequestBody?,
        headers: Headers?,
        method: RequestMethod,
        shouldRethrow: Boolean
    ): JSONObject? {
        var response: JSONObject? = null
        val requestBuilder = Request.Builder()

        // POST needs a non-null body, DELETE may go without one, PUT falls back to an empty body,
        // and any other ordinal leaves the builder's default GET.
        when (method.ordinal) {
            0 -> {
                requestBuilder.post(body!!)
            }

            1 -> {
                requestBuilder.delete(body)
            }

            2 -> {
                requestBuilder.put(body ?: EMPTY_REQUEST)
            }
        }
        requestBuilder.url(url)
        headers?.let { requestBuilder.headers(it) }
        try {
            val result = this.newCall(requestBuilder.build()).await()
            // The body is parsed whatever the HTTP status, so an error response with a JSON body
            // is returned like a success.
            result.body?.let { response = JSONObject(it.string()) }
        } catch (exception: Exception) {
            // Cancellation is always rethrown so the calling coroutine stops; other errors,
            // including a body that is not JSON, are printed and give null.
            if (exception is CancellationException || shouldRethrow) {
                throw exception
            }
            exception.printStackTrace()
        }
        return response
    }
}
