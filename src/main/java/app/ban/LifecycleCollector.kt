/*
 * Collects the ban list flow while lifecycleOwner's lifecycle is at least CREATED, and leaves the
 * collection itself to StorageLoadCollector with the same flow and fragment.
 */
package app.ban

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class LifecycleCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<Any?>,
    private val fragment: BanListFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With CREATED, the block starts once the owner is created and is cancelled when it is
        // destroyed, and this call then returns.
        lifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.CREATED,
            StorageLoadCollector(flow, fragment)
        )
    }
}
