/*
 * Collects a flow, handing each value to a kind 1 ToastEmitter that refreshes the adapter's list.
 */
package app.reader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ListFlowCollector(
    val flow: Flow<Any?>,
    val owner: MediaFragment,
) {
    suspend fun collect(scope: CoroutineScope) {
        flow.collect(ToastEmitter(scope, owner, kind = 1))
    }
}
