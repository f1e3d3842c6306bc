/*
 * Ties collection of a shared flow to the owner's lifecycle, running ReaderAlternateCollector
 * while the lifecycle is at least CREATED.
 */
package app.reader2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.ui.reader.ReaderActivity

internal class ReaderCreatedObserver(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: kotlinx.coroutines.flow.SharedFlow<*>,
    private val activity: ReaderActivity,
) : suspend (CoroutineScope) -> Unit {
    private val minState: Lifecycle.State = Lifecycle.State.CREATED

    override suspend fun invoke(scope: CoroutineScope) {
        // repeatOnLifecycle suspends until the lifecycle is destroyed. It starts the collector
        // each time CREATED is reached and cancels it when the state drops below.
        lifecycleOwner.repeatOnLifecycle(minState, ReaderAlternateCollector(flow, activity))
    }
}
