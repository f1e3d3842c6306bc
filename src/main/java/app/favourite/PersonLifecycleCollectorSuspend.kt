/*
 * Collects a flow with a kind-3 PersonContentCollector while the owner is at least CREATED,
 * binding each non-null person into the header.
 */
package app.favourite

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun collectPersonLifecycle(lifecycleRegistry: LifecycleOwner, flow: Flow<*>, owner: FavouriteFragment) {
  lifecycleRegistry.repeatOnLifecycle(Lifecycle.State.CREATED) {
    flow.collect(PersonContentCollector<Any?>(this, owner, 3))
  }
}
