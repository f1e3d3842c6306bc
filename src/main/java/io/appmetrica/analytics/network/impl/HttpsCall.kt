/*
 * Runs one HTTPS request synchronously, using the timeouts, caching, redirect and socket settings
 * from NetworkClient. Every failure is captured in the returned Response instead of being thrown.
 */
package io.appmetrica.analytics.network.impl

import io.appmetrica.analytics.network.internal.Call
import io.appmetrica.analytics.network.internal.NetworkClient
import io.appmetrica.analytics.network.internal.Request
import io.appmetrica.analytics.network.internal.Response
import java.net.URL
import java.net.URLConnection
import javax.net.ssl.HttpsURLConnection

internal class HttpsCall(
    private val client: NetworkClient,
    private val request: Request,
    private val connectionOpener: ConnectionOpener
) : Call {

    override fun execute(): Response {
        // A malformed URL or an open failure returns at once as an error Response.
        val connection: URLConnection = try {
            URL(request.url).openConnection()
        } catch (e: Throwable) {
            return Response(e)
        }
        // A non-HTTPS connection, such as one for an http URL, is rejected the same way.
        val httpsConnection = connection as? HttpsURLConnection
            ?: return Response(
                IllegalArgumentException("Connection created for ${request.url} does not represent https connection")
            )
        // If a step throws, the Response carries whatever was read before the failure, with
        // isCompleted false and the exception set.
        var responseData = ByteArray(0)
        var errorData = ByteArray(0)
        var responseCode = 0
        var headers: Map<String, List<String>>? = null
        var isCompleted = false
        var exception: Throwable? = null
        try {
            httpsConnection.applyRequestSettings()
            // Only POST sends a body; other methods send none.
            if (request.method == "POST") {
                httpsConnection.doOutput = true
                httpsConnection.outputStream?.use { stream ->
                    stream.write(request.body)
                    stream.flush()
                }
            }
            responseCode = httpsConnection.responseCode
            headers = httpsConnection.headerFields
            // Both the success body and the error body are read with the client's maxResponseSize
            // limit.
            responseData = StreamReader.read(client.maxResponseSize) { httpsConnection.inputStream }
            errorData = StreamReader.read(client.maxResponseSize) { httpsConnection.errorStream }
            isCompleted = true
        } catch (e: Throwable) {
            exception = e
        }
        // Disconnect is attempted on every path after opening, and its errors are ignored.
        try {
            httpsConnection.disconnect()
        } catch (e: Throwable) {
        }
        return Response(isCompleted, responseCode, responseData, errorData, headers, exception)
    }

    private fun HttpsURLConnection.applyRequestSettings() {
        // Client settings are applied only when non-null, otherwise the connection's own defaults
        // stay in place.
        request.headers.entries.forEach { addRequestProperty(it.key, it.value) }
        client.readTimeout?.let { setReadTimeout(it) }
        client.connectTimeout?.let { setConnectTimeout(it) }
        client.useCaches?.let { setUseCaches(it) }
        client.instanceFollowRedirects?.let { setInstanceFollowRedirects(it) }
        requestMethod = request.method
        client.sslSocketFactory?.let { setSSLSocketFactory(it) }
    }
}
