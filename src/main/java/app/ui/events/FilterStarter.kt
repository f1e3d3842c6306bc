/*
 * Uses repeatOnLifecycle to start a FilterCollector each time the owner reaches CREATED and to
 * cancel it when the owner drops below that state, suspending until the owner is destroyed.
 */
package app.ui.events

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class FilterStarter(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<Unit>,
    private val owner: ContentSettingsFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED, FilterCollector(flow, owner))
    }
}
