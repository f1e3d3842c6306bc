/*
 * Collects the flow in the caller's scope and hands each emission to a ReaderFlowCollector in mode
 * 1, which shares the context holder and activity.
 */
package app.reader2

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.ui.reader.ReaderActivity

class PageItemCollector(
    private val flow: Flow<*>,
    private val contextRef: Ref.ObjectRef<Any?>,
    private val activity: ReaderActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val collector = ReaderFlowCollector(scope, contextRef, activity, 1)
        flow.collect(collector)
    }
}
