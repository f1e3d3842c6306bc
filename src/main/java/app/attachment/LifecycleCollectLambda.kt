/*
 * Binds event collection to the lifecycle: collecting the events flow restarts whenever the owner
 * reaches CREATED, is cancelled below it, and the call suspends until destruction.
 */
package app.attachment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class LifecycleCollectLambda(
    private val lifecycleOwner: LifecycleOwner,
    private val events: Flow<Any?>,
    private val owner: CollectionEditFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED, EventCollectLambda(events, owner))
    }
}
