package app.comment

import app.events.UiEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/* Collects the UI event flow into the fragment. */
class ToastRepeatCollector(
  val flow: Flow<UiEvent>,
  val fragment: CommentFragment
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // classId 0 makes StateCollector handle each value as a UiEvent.
    flow.collect(StateCollector(scope, fragment, 0))
  }
}
