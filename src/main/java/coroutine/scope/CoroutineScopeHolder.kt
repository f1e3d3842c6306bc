package coroutine.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class CoroutineScopeHolder(override val coroutineContext: CoroutineContext) : AutoCloseable, CoroutineScope {

    override fun close() {
        // If the context has no Job, close does nothing.
        val job = this.coroutineContext[Job]
        job?.cancel(null)
    }
}
