package app.reader2

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.ui.reader.ReaderActivity

class PageItemLauncher(
    private val flow: kotlinx.coroutines.flow.Flow<*>,
    private val contextRef: Ref.ObjectRef<Any?>,
    private val activity: ReaderActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Same as PageItemCollector, but for a kotlinx.coroutines.flow.Flow flow and with 2 as last argument.
        val collector = ReaderFlowCollector(scope, contextRef, activity, 2)
        flow.collect(collector)
    }
}
