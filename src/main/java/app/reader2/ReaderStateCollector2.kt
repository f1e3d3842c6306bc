/*
 * Collects a flow in the calling scope, passing each value to a ReaderEventCollector built with
 * mode 0.
 */
package app.reader2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.ui.reader.ReaderActivity

internal class ReaderStateCollector2(
    private val flow: Flow<*>,
    private val activity: ReaderActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(ReaderEventCollector(scope, activity, 0))
    }
}
