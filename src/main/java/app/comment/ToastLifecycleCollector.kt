/*
 * Ties the UI event collection to the owner: invoke suspends in repeatOnLifecycle, which starts a
 * new ToastRepeatCollector whenever the owner is at least CREATED and cancels it when the owner is
 * destroyed.
 */
package app.comment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.events.UiEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/* Collects the UI event flow each time the owner reaches CREATED. */
class ToastLifecycleCollector(
  val owner: LifecycleOwner,
  val flow: Flow<UiEvent>,
  val fragment: CommentFragment
) : suspend (CoroutineScope) -> Unit {

  val state: Lifecycle.State = Lifecycle.State.CREATED

  override suspend fun invoke(scope: CoroutineScope) {
    owner.repeatOnLifecycle(state, ToastRepeatCollector(flow, fragment))
  }
}
