package app.reader.download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Collects until cancelled, feeding each chapter list to collector case 1.
 */
suspend fun StateFlow<*>.collectBranchesList(scope: CoroutineScope, fragment: ChaptersFragment) {
	collect(ChapterFlowCollector(scope, fragment, 1))
}
