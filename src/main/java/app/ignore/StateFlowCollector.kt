/*
 * Collects the flow using StateCollector mode 0, passing along the caller's scope.
 */
package app.ignore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.StateFlowCollector(flow: Flow<Any?>, owningFragment: IgnoreListFragment) = flow.collect(StateCollector(this@StateFlowCollector, owningFragment, 0))
