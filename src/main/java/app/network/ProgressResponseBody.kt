package app.network

import e7.F_2
import e7.v_2
import app.io.j_2
import app.io.m_2
import app.io.t_2

class ProgressResponseBody(
    private val delegate: F_2,
    private val sourceFactory: m_2
) : F_2() {

    private var source: t_2? = null

    override fun b(): v_2? {
        return delegate.b()
    }

    override fun a(): Long {
        return delegate.a()
    }

    override fun c(): j_2 {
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
