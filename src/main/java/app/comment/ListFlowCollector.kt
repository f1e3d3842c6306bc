package app.comment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/* Collects the list item flow into the fragment's adapter. */
class ListFlowCollector(
  val flow: Flow<List<*>>,
  val fragment: CommentFragment
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // Any classId other than 0 or 1 sends each value to submitList; 2 is used here.
    flow.collect(StateCollector(scope, fragment, 2))
  }
}
