/*
 * Sends each value of a plain flow to a side-2 ReaderStateCollector; returns only if that flow
 * completes.
 */
package app.reader2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend inline fun CoroutineScope.collectProgress(
    flow: Flow<*>,
    fragment: ChaptersFragment
) {
    flow.collect(ReaderStateCollector(this, fragment, 2))
}
