/*
 * Collects the flow within the given scope through a ReaderFlowCollector built with the fixed
 * argument 11 ahead of the host, with no changed flag.
 */
package app.comments4

import app.reader.flow.ReaderFlowCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ScoreUpdateCoroutine(
    private val flow: Flow<*>,
    private val host: TitleFragment,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        flow.collect(
            ReaderFlowCollector(scope, 11, host),
        )
    }
}
