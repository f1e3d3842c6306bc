/*
 * invoke suspends until the flow completes, handing every review, null included, to a
 * StateCollector with classId 1 that fills the fragment's views.
 */
package app.comment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.review.ExtendedReview

/* Collects the review flow into the fragment. */
class ReviewFlowCollector(
  val flow: Flow<ExtendedReview?>,
  val fragment: CommentFragment
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    flow.collect(StateCollector(scope, fragment, 1))
  }
}
