/*
 * Hands collection to repeatOnLifecycle. It starts CollectBindingContinuation when the owner is at
 * least CREATED, cancels it when the owner drops below that state, restarts it on return, and
 * suspends until the owner is destroyed.
 */
package app.ui.review

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

// Collects the flow each time the owner reaches the CREATED state
class RepeatOnLifecycleContinuation(
    private val owner: LifecycleOwner,
    private val flow: Flow<Any?>,
    private val fragment: ReviewsFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.repeatOnLifecycle(Lifecycle.State.CREATED, CollectBindingContinuation(flow, fragment))
    }

}
