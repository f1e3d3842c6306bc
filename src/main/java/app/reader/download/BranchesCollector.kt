/*
 * Collects each emitted list into the fragment's list adapter and hides secondaryRecyclerView when
 * the list is null or empty.
 */
package app.reader.download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

suspend fun StateFlow<*>.collectBranches(scope: CoroutineScope, fragment: ChaptersFragment) {
	collect(ChapterFlowCollector(scope, fragment, 0))
}
