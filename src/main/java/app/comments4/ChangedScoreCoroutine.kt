/*
 * Collects the flow within the given scope, handing each emitted value to a ReaderFlowCollector
 * built from the scope, the host, the shared changed flag and the fixed argument 12.
 */
package app.comments4

import app.reader.flow.ReaderFlowCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Ref

class ChangedScoreCoroutine(
    private val flow: Flow<*>,
    private val host: TitleFragment,
    private val changedRef: Ref.BooleanRef,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // collect suspends until the flow completes or the scope is cancelled.
        flow.collect(
            ReaderFlowCollector(scope, host, changedRef, 12),
        )
    }
}
