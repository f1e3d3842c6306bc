/*
 * Collects team details into the profile fragment through collector kind 2, from when the owner
 * reaches CREATED until it is destroyed.
 */
package app.folders.sync

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.team.TeamExtended

suspend fun TeamLifecycleCollect(
    owner: LifecycleOwner,
    flow: Flow<TeamExtended?>,
    fragment: ProfileFragment,
) {
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        flow.collect(TeamFragmentCollector(this, fragment, 2))
    }
}
