package app.ixlaria

import app.ban.UiActionCollector
import app.ui.feed.VoteItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Every emitted state goes to UiActionCollector (type 19), built with this scope and the fragment. This
 * suspends until the flow ends or the scope is cancelled.
 */
suspend fun CoroutineScope.collectVoteState(
    stateFlow: Flow<VoteItem?>,
    fragment: IxlaRiaFragment
) {
    stateFlow.collect(UiActionCollector(this, fragment, 19))
}
