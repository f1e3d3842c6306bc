/*
 * Each time the owner reaches CREATED, starts a ChapterFlowCollector over the StateFlow and
 * cancels it when the owner drops below that state. run suspends until the owner is destroyed.
 */
package app.folders.sync

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.StateFlow

class RepeatOnLifecycleJob(
    private val owner: LifecycleOwner,
    private val stateFlow: StateFlow<Any?>,
    private val fragment: ChapterListFragment
) {
    private val minState = Lifecycle.State.CREATED

    suspend fun run() {
        owner.repeatOnLifecycle(minState) {
            ChapterFlowCollector(stateFlow, null, fragment).invoke(this)
        }
    }
}
