/*
 * Runs collectChapters whenever the owner is at least CREATED and cancels it when the lifecycle
 * drops below that state. The call suspends until the lifecycle is destroyed.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun LifecycleOwner.collectChaptersOnLifecycle(
    sharedFlow: MutableStateFlow<*>,
    viewModel: MediaListFragment,
) {
    repeatOnLifecycle(state = Lifecycle.State.CREATED) {
        collectChapters(
            sharedFlow = sharedFlow,
            viewModel = viewModel,
        )
    }
}
