/*
 * Runs PageItemLauncher each time the owner's lifecycle reaches CREATED, cancels it when the
 * lifecycle falls below that state, and restarts it on the next return.
 */
package app.reader2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.ui.reader.ReaderActivity

class ReaderFlowLauncher(
    private val owner: LifecycleOwner,
    private val flow: kotlinx.coroutines.flow.Flow<*>,
    private val contextRef: Ref.ObjectRef<Any?>,
    private val activity: ReaderActivity
) : suspend (CoroutineScope) -> Unit {
    /**
     * CREATED keeps collection running from creation until destruction, a wider window than
     * STARTED.
     */
    private val startState = Lifecycle.State.CREATED

    override suspend fun invoke(scope: CoroutineScope) {
        val launcher = PageItemLauncher(flow, contextRef, activity)
        owner.repeatOnLifecycle(startState, launcher)
    }
}
