/*
 * Starts StateFlowCollector each time the owner reaches CREATED and cancels it when the owner
 * falls below that state. The call suspends until the owner is destroyed.
 */
package app.ignore

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun LifecycleStateFlowCollector(lifecycleOwner: LifecycleOwner, flow: Flow<Any?>, owningFragment: IgnoreListFragment) = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) { StateFlowCollector(flow, owningFragment) }
