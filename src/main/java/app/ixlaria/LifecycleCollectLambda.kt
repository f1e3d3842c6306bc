/*
 * Collects the flow through collectArticles each time the owner reaches CREATED. Collection is
 * cancelled when the owner drops below that state, and the call returns only once the owner is
 * destroyed.
 */
package app.ixlaria

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun LifecycleOwner.collectWhenCreated(flow: Flow<Any?>, fragment: VoteBottomSheetFragment) {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectArticles(flow, fragment)
    }
}
