/*
 * Collects a flow, handing each value to a kind 0 ToastEmitter that shows it as a toast.
 */
package app.reader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ToastFlowCollector(
    val flow: Flow<Any?>,
    val owner: MediaFragment,
) {
    suspend fun collect(scope: CoroutineScope) {
        flow.collect(ToastEmitter(scope, owner, kind = 0))
    }
}
