/*
 * Collects favourite data into the profile fragment through collector kind 3, which sends each
 * value to updateSubscribeState; collection starts once the owner reaches CREATED, and the call
 * suspends until the owner is destroyed.
 */
package app.folders.sync

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.FavouriteData

suspend fun FavouriteLifecycleCollect(
    owner: LifecycleOwner,
    flow: Flow<FavouriteData?>,
    fragment: ProfileFragment,
) {
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        flow.collect(TeamFragmentCollector(this, fragment, 3))
    }
}
