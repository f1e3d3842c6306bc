package app.network

import okhttp3.ResponseBody
import okhttp3.MediaType
import app.io.j_2
import app.io.m_2
import app.io.t_2

class ProgressResponseBody(
    private val delegate: ResponseBody,
    private val sourceFactory: m_2
) : ResponseBody() {

    private var source: t_2? = null

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    override fun contentLength(): Long {
        return delegate.contentLength()
    }

    override fun source(): j_2 {
       // The wrapped source is created on the first call and reused afterwards.
       return source ?: run{
        val wrapped = com.bumptech.glide.d_2.f(sourceFactory)
           source = wrapped
        wrapped
       }
    }

    override fun close() {
        super.close()
        // The delegate body is closed as well, after the base close.
        delegate.close()
    }
}
