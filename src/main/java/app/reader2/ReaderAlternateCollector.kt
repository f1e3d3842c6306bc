/*
 * Collects a shared flow in the calling scope, passing each value to a ReaderEventCollector built
 * with mode 1.
 */
package app.reader2

import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.ui.reader.ReaderActivity

internal class ReaderAlternateCollector(
    private val flow: kotlinx.coroutines.flow.SharedFlow<*>,
    private val activity: ReaderActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Collecting a SharedFlow does not complete normally; it ends only when the scope is
        // cancelled.
        flow.collect(ReaderEventCollector(scope, activity, 1))
    }
}
