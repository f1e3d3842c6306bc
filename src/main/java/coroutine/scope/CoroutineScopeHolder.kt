package coroutine.scope

import kotlinx.coroutines.CoroutineScope
import M6.e0_2
import M6.z_2
import kotlin.coroutines.CoroutineContext

class CoroutineScopeHolder(val coroutineContext: CoroutineContext) : AutoCloseable, CoroutineScope {

    override fun close() {
        // If the context has no element for z_2.c, close does nothing.
        val job = this.coroutineContext.u(z_2.c) as e0_2?
        job?.a(null)
    }

    override fun h(): CoroutineContext {
        return coroutineContext
    }
}
