/*
 * Sends each state value to a side-0 ReaderStateCollector; never returns normally, as state flows
 * never complete.
 */
package app.reader2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

suspend inline fun CoroutineScope.collectBranches(
    flow: StateFlow<*>,
    fragment: ChaptersFragment
) {
    flow.collect(ReaderStateCollector(this, fragment, 0))
}
