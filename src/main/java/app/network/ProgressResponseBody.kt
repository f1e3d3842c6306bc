/*
 * Takes content type and length from the delegate body but its bytes from the supplied forwarding
 * source, which is buffered on the first source() call and then reused.
 */
package app.network

import okhttp3.ResponseBody
import okhttp3.MediaType
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

class ProgressResponseBody(
    private val delegate: ResponseBody,
    private val sourceFactory: ForwardingSource
) : ResponseBody() {

    private var source: BufferedSource? = null

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    override fun contentLength(): Long {
        return delegate.contentLength()
    }

    override fun source(): BufferedSource {
       return source ?: run{
        val wrapped = sourceFactory.buffer()
           source = wrapped
        wrapped
       }
    }

    override fun close() {
        // The delegate body is closed as well.
        super.close()
        delegate.close()
    }
}
