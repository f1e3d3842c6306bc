/*
 * Uses the same lifecycle-bound pattern as the other launchers, but the block restarted at CREATED
 * is a PageItemCollector, so emissions reach a ReaderFlowCollector in mode 1 rather than the mode
 * 2 of PageItemLauncher.
 */
package app.reader2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.ui.reader.ReaderActivity

class ReaderStateLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<*>,
    private val contextRef: Ref.ObjectRef<Any?>,
    private val activity: ReaderActivity
) : suspend (CoroutineScope) -> Unit {
    private val startState = Lifecycle.State.CREATED

    override suspend fun invoke(scope: CoroutineScope) {
        val collector = PageItemCollector(flow, contextRef, activity)
        owner.repeatOnLifecycle(startState, collector)
    }
}
