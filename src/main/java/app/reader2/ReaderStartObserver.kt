/*
 * Ties collection of a flow to the owner's lifecycle, running ReaderStateCollector2 while the
 * lifecycle is at least STARTED.
 */
package app.reader2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.ui.reader.ReaderActivity

internal class ReaderStartObserver(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<*>,
    private val activity: ReaderActivity,
) : suspend (CoroutineScope) -> Unit {
    private val minState: Lifecycle.State = Lifecycle.State.STARTED

    override suspend fun invoke(scope: CoroutineScope) {
        // Collection starts each time the lifecycle reaches STARTED and is cancelled when it drops
        // below. The call suspends until the lifecycle is destroyed.
        lifecycleOwner.repeatOnLifecycle(minState, ReaderStateCollector2(flow, activity))
    }
}
