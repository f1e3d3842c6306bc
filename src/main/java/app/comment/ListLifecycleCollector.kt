/*
 * Runs the list collection under the owner's lifecycle: invoke suspends in repeatOnLifecycle,
 * which starts a fresh ListFlowCollector coroutine whenever the owner is at least CREATED and
 * cancels it on destruction.
 */
package app.comment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/* Collects the list item flow each time the owner reaches CREATED. */
class ListLifecycleCollector(
  val owner: LifecycleOwner,
  val flow: Flow<List<*>>,
  val fragment: CommentFragment
) : suspend (CoroutineScope) -> Unit {

  val state: Lifecycle.State = Lifecycle.State.CREATED

  override suspend fun invoke(scope: CoroutineScope) {
    owner.repeatOnLifecycle(state, ListFlowCollector(flow, fragment))
  }
}
