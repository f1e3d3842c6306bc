/*
 * Collects loading states while the owner is at least CREATED and suspends until it is destroyed.
 * Each emission only resets the error counter, a Ref.IntRef the caller passes in and can read
 * back.
 */
package app.folders

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow

internal suspend fun launchFirstOnLifecycle(
  lifecycleOwner: LifecycleOwner,
  flow: Flow<BookmarksViewModel.LoadingUiState>,
  consecutiveErrorCount: Ref.IntRef,
  fragment: BookmarksFragment
) = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
  flow.collect {
    consecutiveErrorCount.element = 0
  }
}
