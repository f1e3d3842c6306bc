/*
 * Collects tab changes without reading their content: each one clears the error counter and makes
 * the fragment reload its tab titles.
 */
package app.folders

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun CoroutineScope.collectSecondFlow(
  flow: Flow<BookmarksViewModel.TabsChange>,
  consecutiveErrorCount: Ref.IntRef,
  fragment: BookmarksFragment
) {
  flow.collect {
    consecutiveErrorCount.element = 0
    fragment.reloadTabTitles()
  }
}
