/*
 * Collects bookmark-state values until the flow ends or the coroutine is cancelled, clearing the
 * error counter and passing each value to the adapter.
 */
package app.folders

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun CoroutineScope.collectFirstFlow(
  flow: Flow<Int>,
  consecutiveErrorCount: Ref.IntRef,
  fragment: BookmarksFragment
) {
  flow.collect {
    consecutiveErrorCount.element = 0
    fragment.bookmarksAdapter.updateBookmarkState(it)
  }
}
