/*
 * Restarts collection of the toast flow each time owner reaches CREATED, using repeatOnLifecycle,
 * and cancels it when the lifecycle drops below that state.
 */
package app.reader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class ToastFlowStarter(
    val lifecycle: LifecycleOwner,
    val flow: Flow<Any?>,
    val owner: MediaFragment,
) {
    val state: Lifecycle.State = Lifecycle.State.CREATED

    suspend fun start() {
        lifecycle.repeatOnLifecycle(state) {
            ToastFlowCollector(flow, owner).collect(this)
        }
    }
}
