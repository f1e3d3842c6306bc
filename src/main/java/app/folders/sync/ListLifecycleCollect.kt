/*
 * Feeds member lists to the profile fragment through collector kind 0, collecting from when the
 * owner reaches CREATED until it is destroyed.
 */
package app.folders.sync

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun ListLifecycleCollect(
    owner: LifecycleOwner,
    flow: Flow<List<*>?>,
    fragment: ProfileFragment,
) {
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        flow.collect(TeamFragmentCollector(this, fragment, 0))
    }
}
