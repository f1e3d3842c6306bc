/*
 * Collects a flow through a ReaderUiEmitter. Duplicate checks use the caller's lastStateHolder, so
 * the last value is kept across collections that share that holder.
 */
package app.reader2

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.ui.reader.ReaderActivity

internal class ReaderEventCollector2(
    private val flow: Flow<*>,
    private val lastStateHolder: Ref.ObjectRef<Any?>,
    private val activity: ReaderActivity,
    private val mode: Int = 0,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(ReaderUiEmitter(scope, lastStateHolder, activity, mode))
    }
}
