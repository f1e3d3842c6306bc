/*
 * Collects the flow within the given scope, passing each value to a ListFlowCollector bound to the
 * host and the given index.
 */
package app.comments4

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ScoreCollectCoroutine(
    private val flow: Flow<*>,
    private val host: TitleFragment,
    private val index: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        flow.collect(
            ListFlowCollector(scope, host, index),
        )
    }
}
