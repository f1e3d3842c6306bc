/*
 * Clears the history table through the history DAO, then moves to Dispatchers.Default and hands
 * off to ChapterLoadContinuation, which resyncs history and runs the callback.
 */
package app.reader2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChapterInitContinuation(
    private val viewModel: ReaderViewModel2,
    private val block: () -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.database.historyDao().clear()
        withContext(Dispatchers.Default, ChapterLoadContinuation(viewModel, block))
    }
}
