/*
 * Collects the flow in the given scope and passes each emitted value to a UiActionCollector built
 * from that scope, the fragment and kind 16.
 */
package app.ui.review

import app.ban.UiActionCollector as ScopedCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CollectBindingContinuation(
    private val flow: Flow<Any?>,
    private val fragment: ReviewsFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(ScopedCollector(scope, fragment, 16))
    }

}
