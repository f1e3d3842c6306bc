/*
 * Suspend callback that yields once, then dispatches postId as the view model's query with the
 * flag true.
 */
package app.reader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.yield

class DelayedRefreshBlock(val viewModel: CommentsViewModel, val postId: String) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        yield()
        viewModel.query.dispatchValue(postId, true)
    }
}
