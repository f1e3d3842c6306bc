/*
 * Collects the stats flow into the fragment while the lifecycle is at least CREATED.
 * repeatOnLifecycle starts a fresh collector each time the lifecycle returns to that state.
 */
package app.insets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class StatsCollectionLauncher(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<UserStats?>,
    private val owner: UserProfileFragment
) {

    private val minState = Lifecycle.State.CREATED

    suspend fun launch() {
        lifecycleOwner.repeatOnLifecycle(minState) {
            StatsStateCollector(flow, owner).collect()
        }
    }
}
