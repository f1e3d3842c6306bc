/*
 * Collects every value of the flow into a UiActionCollector built from this scope, the fragment
 * and 18, suspending until the flow ends.
 */
package app.ixlaria

import app.ban.UiActionCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun CoroutineScope.collectArticles(flow: Flow<Any?>, fragment: VoteBottomSheetFragment) {
    flow.collect(UiActionCollector(this, fragment, 18))
}
