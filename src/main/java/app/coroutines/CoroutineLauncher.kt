package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch as launchIn
import kotlinx.coroutines.runBlocking as runBlockingIn

/**
 * Starts coroutines through kotlinx.coroutines' launch and runBlocking, for callers that pass the
 * arguments positionally with a mask of the ones left at their defaults.
 */
object CoroutineLauncher {

    /**
     * Bit 1 of [mask] leaves [context] at EmptyCoroutineContext, bit 2 leaves [start] (an ordinal
     * of CoroutineStart) at CoroutineStart.DEFAULT.
     */
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: Int,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int,
    ): Job = scope.launchIn(
        if (mask and 1 != 0) EmptyCoroutineContext else context!!,
        if (mask and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.entries[start],
        block,
    )

    /** Runs [block] in [context], blocking the calling thread until it ends. */
    fun <T> runBlocking(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        runBlockingIn(context, block)

    /** Runs [block] on a new event loop, blocking the calling thread until it ends. */
    fun <T> runBlockingDefault(block: suspend CoroutineScope.() -> T): T = runBlockingIn(block = block)
}
