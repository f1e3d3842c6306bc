/*
 * Restarts collection of the list flow each time owner reaches CREATED, using repeatOnLifecycle,
 * and cancels it when the lifecycle drops below that state.
 */
package app.reader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class ListFlowStarter(
    val lifecycle: LifecycleOwner,
    val flow: Flow<Any?>,
    val owner: MediaFragment,
) {
    val state: Lifecycle.State = Lifecycle.State.CREATED

    suspend fun start() {
        lifecycle.repeatOnLifecycle(state) {
            ListFlowCollector(flow, owner).collect(this)
        }
    }
}
