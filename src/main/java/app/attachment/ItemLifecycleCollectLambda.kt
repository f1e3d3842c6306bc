/*
 * Ties item collection to the lifecycle: repeatOnLifecycle starts the item collector each time the
 * owner reaches CREATED, cancels it when it falls below, and suspends until the lifecycle is
 * destroyed.
 */
package app.attachment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ItemLifecycleCollectLambda(
    private val lifecycleOwner: LifecycleOwner,
    private val items: Flow<Any?>,
    private val owner: CollectionEditFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED, ItemCollectLambda(items, owner))
    }
}
