/*
 * Collects the span-count flow into a mode-0 SpanCountCollector, suspending until the flow
 * completes or the surrounding repeatOnLifecycle block cancels it.
 */
package app.core2

import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class SpanCountUpdater(
    private val flow: Flow<Int>,
    private val manager: GridLayoutManager,
    private val fallback: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(SpanCountCollector(scope, manager, fallback))
    }
}
