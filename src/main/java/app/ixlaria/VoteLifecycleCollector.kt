/*
 * Runs collectVoteState whenever the lifecycle is at least CREATED, cancels it when the lifecycle
 * drops below that, and restarts it when CREATED is reached again.
 */
package app.ixlaria

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.ui.feed.VoteItem
import kotlinx.coroutines.flow.Flow

suspend fun LifecycleOwner.collectVoteLifecycle(
    stateFlow: Flow<VoteItem?>,
    fragment: IxlaRiaFragment
) {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectVoteState(stateFlow, fragment)
    }
}
