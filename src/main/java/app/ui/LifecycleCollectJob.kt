/*
 * Runs collectComments whenever the owner is at least CREATED and cancels it when the lifecycle
 * drops below that state. The call suspends until the lifecycle is destroyed.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend fun LifecycleOwner.collectCommentsOnLifecycle(
    sharedFlow: kotlinx.coroutines.flow.SharedFlow<*>,
    viewModel: MediaListFragment,
) {
    repeatOnLifecycle(state = Lifecycle.State.CREATED) {
        collectComments(
            sharedFlow = sharedFlow,
            viewModel = viewModel,
        )
    }
}
