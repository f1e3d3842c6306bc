/*
 * Restarts ShareImageCollector each time the owner reaches CREATED and cancels it below that
 * state, so the flow is collected only between creation and destruction.
 */
package app.reader2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.ui.reader.ReaderActivity

class ShareImageLauncher(
    private val owner: LifecycleOwner,
    private val flow: Q6.q_2<*>,
    private val activity: ReaderActivity
) : suspend (CoroutineScope) -> Unit {
    private val startState = Lifecycle.State.CREATED

    override suspend fun invoke(scope: CoroutineScope) {
        val collector = ShareImageCollector(flow, activity)
        owner.repeatOnLifecycle(startState, collector)
    }
}
