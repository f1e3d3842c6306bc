/*
 * Passes every value of the flow to the collector's reading-stats branch (kind 1) while the owner
 * is at least CREATED, and returns once the owner is destroyed.
 */
package app.insets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun launchStatsUi(
    owner: LifecycleOwner,
    flow: Flow<Any?>,
    fragment: UserProfileFragment2
) {
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        flow.collect(ProfileUiCollector(
            scope = this,
            fragment = fragment,
            kind = 1
        ))
    }
}
