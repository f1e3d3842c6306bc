/*
 * Re-runs a ReaderEventCollector2 whenever the owner is at least CREATED and passes it the flow,
 * the shared last-state holder, the activity and a mode that defaults to 0. repeatOnLifecycle
 * cancels the collector when the lifecycle falls below CREATED, and invoke stays suspended until
 * the owner is destroyed.
 */
package app.reader2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.ui.reader.ReaderActivity

class ReaderStateCollector3(
    private val owner: LifecycleOwner,
    private val flow: Flow<*>,
    private val contextRef: Ref.ObjectRef<Any?>,
    private val activity: ReaderActivity,
    /** ReaderUiEmitter's mode: 0 the page number's setting, 1 the local pages' (reader_use_local), 2 the network state. */
    private val mode: Int = 0
) : suspend (CoroutineScope) -> Unit {
    private val startState = Lifecycle.State.CREATED

    override suspend fun invoke(scope: CoroutineScope) {
        val collector = ReaderEventCollector2(
            flow = flow,
            lastStateHolder = contextRef,
            activity = activity,
            mode = mode
        )
        owner.repeatOnLifecycle(startState, collector)
    }
}
