/*
 * Collects the flow while the owner is at least CREATED, using `ReviewCollector` mode 1 to show
 * each value as a toast.
 */
package app.review.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun ReviewsLifecycleSuspend(lifecycleOwner: LifecycleOwner, flow: Flow<Any?>, fragment: ReviewEditorFragment) = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
    flow.collect(ReviewCollector(this, fragment, 1))
}
