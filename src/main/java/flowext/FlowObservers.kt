package flowext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

object FlowObservers {

    /** Collects [flow] into [collector] while [owner] is started; collection stops with it and starts over on the next start. */
    @JvmStatic
    fun <T> observe(flow: Flow<T>, owner: LifecycleOwner, collector: FlowCollector<T>): Job =
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect(collector) }
        }
}
