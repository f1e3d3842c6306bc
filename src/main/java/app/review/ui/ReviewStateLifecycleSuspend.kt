/*
 * Collects the state flow while the owner is at least CREATED, using `ReviewCollector` mode 2 to
 * fill the editor from each non-null review.
 */
package app.review.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.StateFlow

suspend fun ReviewStateLifecycleSuspend(lifecycleOwner: LifecycleOwner, flow: StateFlow<Any?>, fragment: ReviewEditorFragment) = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
    flow.collect(ReviewCollector(this, fragment, 2))
}
