package app.comments4

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Builds a coroutine block that collects [flow] into [fragment] through
 * [repeatOnLifecycle][androidx.lifecycle.repeatOnLifecycle], restarting the collection
 * each time the owner reaches the "created" state.
 */
internal fun LifecycleOwner.collectOnLifecycle(
    flow: MutableStateFlow<List<String>>,
    fragment: TitleFragment
): suspend CoroutineScope.() -> Unit = {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        // StateFlow collection never completes by itself; it is cancelled when the lifecycle drops
        // below CREATED, and each restart delivers the current list first.
        flow.collect { titles ->
            fragment.onCollectTitles(titles)
        }
    }
}
