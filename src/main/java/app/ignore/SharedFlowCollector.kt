/*
 * Collects the flow using StateCollector mode 2, passing along the caller's scope.
 */
package app.ignore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.SharedFlowCollector(flow: Flow<Any?>, owningFragment: IgnoreListFragment) = flow.collect(StateCollector(this@SharedFlowCollector, owningFragment, 2))
