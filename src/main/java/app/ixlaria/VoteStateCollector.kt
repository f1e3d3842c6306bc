package app.ixlaria

import app.collect.OverdueFilterCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Every emitted state goes to OverdueFilterCollector, built with this scope and the fragment. This
 * suspends until the flow ends or the scope is cancelled.
 */
suspend fun CoroutineScope.collectVoteState(
    stateFlow: Flow<VoteState>,
    fragment: IxlaRiaFragment
) {
    stateFlow.collect(OverdueFilterCollector(this, fragment, 19))
}
