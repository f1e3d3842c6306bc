/*
 * Runs StorageUpdater's collection of the flow each time the lifecycle reaches CREATED, cancels it
 * when the lifecycle drops below that state, and restarts it on return.
 */
package app.settings2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class LifecycleCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<*>,
    private val owner: CacheSettingsFragment
) {
    private val state: Lifecycle.State = Lifecycle.State.CREATED

    /**
     * Suspends until the lifecycle owner is destroyed.
     */
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(state) {
            StorageUpdater(flow, owner).update(this)
        }
    }
}
