/*
 * Collects the flow using StateCollector mode 1, passing along the caller's scope.
 */
package app.ignore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.EventFlowCollector(flow: Flow<Any?>, owningFragment: IgnoreListFragment) = flow.collect(StateCollector(this@EventFlowCollector, owningFragment, 1))
