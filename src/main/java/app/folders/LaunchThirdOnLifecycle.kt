/*
 * Same lifecycle wrapping as launchSecondOnLifecycle, but runs collectSecondFlow, so tab changes
 * reload titles only while the owner is at least CREATED, and the call returns once the owner is
 * destroyed.
 */
package app.folders

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow

internal suspend fun launchThirdOnLifecycle(
  lifecycleOwner: LifecycleOwner,
  flow: Flow<BookmarksViewModel.TabsChange>,
  consecutiveErrorCount: Ref.IntRef,
  fragment: BookmarksFragment
) = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
  collectSecondFlow(flow, consecutiveErrorCount, fragment)
}
