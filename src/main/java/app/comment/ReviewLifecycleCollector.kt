/*
 * Keeps the review collection tied to the owner: invoke suspends inside repeatOnLifecycle, which
 * launches a new ReviewFlowCollector each time the owner reaches at least CREATED and cancels it
 * once the owner is destroyed.
 */
package app.comment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.review.ExtendedReview

/* Collects the review flow each time the owner reaches CREATED. */
class ReviewLifecycleCollector(
  val owner: LifecycleOwner,
  val flow: Flow<ExtendedReview?>,
  val fragment: CommentFragment
) : suspend (CoroutineScope) -> Unit {

  val state: Lifecycle.State = Lifecycle.State.CREATED

  override suspend fun invoke(scope: CoroutineScope) {
    owner.repeatOnLifecycle(state, ReviewFlowCollector(flow, fragment))
  }
}
