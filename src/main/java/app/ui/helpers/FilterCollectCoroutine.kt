package app.ui.helpers

import P6.O_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend inline fun FilterCollectCoroutine(
    lifecycleOwner: LifecycleOwner,
    flow: O_2<*>,
    fragment: FilterResultsFragment
) {
    // The block runs while the owner is at least CREATED and is cancelled once the owner is
    // destroyed.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        FilterCollectorSuspend(flow, this, fragment)
    }
}
