/*
 * Collects a state flow only while the lifecycle is at least CREATED; repeatOnLifecycle reruns the
 * block on each re-entry, and start suspends until the lifecycle is destroyed.
 */
package app.ui.search

import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.LifecycleOwner
import app.ban.UiActionCollector
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.Lifecycle.State

class LifecycleCollector(private val lifecycle: LifecycleOwner, private val flow: MutableStateFlow,
                         private val owner: SearchFragment) {
    private val minState = State.CREATED

    suspend fun start() {
        lifecycle.repeatOnLifecycle(minState) { flow.b(UiActionCollector(this, owner, 22)) }
    }
}
