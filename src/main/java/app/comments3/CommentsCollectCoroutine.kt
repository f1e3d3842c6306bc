/*
 * Runs CommentsLoadCoroutine on the flow inside repeatOnLifecycle(CREATED), so collection is
 * cancelled once the lifecycle is destroyed.
 */
package app.comments3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun CommentsCollectCoroutine(
    lifecycle: LifecycleOwner,
    flow: Flow<Any?>,
    owner: CommentEditFragment,
): Unit = lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
    CommentsLoadCoroutine(flow, owner)
}
