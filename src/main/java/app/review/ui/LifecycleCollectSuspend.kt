/*
 * Collects the given flow while the owner is at least CREATED, handing each value to
 * `ReviewCollector` in mode 0, which navigates after a save.
 */
package app.review.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun LifecycleCollectSuspend(lifecycleOwner: LifecycleOwner, flow: Flow<Any?>, fragment: ReviewEditorFragment) = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
    flow.collect(ReviewCollector(this, fragment, 0))
}
