package coroutine.scope

import M6.B_2
import M6.e0_2
import M6.z_2
import s6.i_2

class CoroutineScopeHolder(val coroutineContext: i_2) : AutoCloseable, B_2 {

    override fun close() {
        // If the context has no element for z_2.c, close does nothing.
        val job = this.coroutineContext.u(z_2.c) as e0_2?
        job?.a(null)
    }

    override fun h(): i_2 {
        return coroutineContext
    }
}
