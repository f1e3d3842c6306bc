/*
 * Syncs the view model's history with the media's source on the current dispatcher, then runs the
 * callback without a redispatch when it is already on main.
 */
package app.reader2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChapterLoadContinuation(
    private val viewModel: ReaderViewModel2,
    private val block: () -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.history.sync(viewModel.media.source)
        // The callback runs on the main thread.
        withContext(Dispatchers.Main.immediate) { block() }
    }
}
