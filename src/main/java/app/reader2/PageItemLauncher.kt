package app.reader2

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.ui.reader.ReaderActivity

class PageItemLauncher(
    private val flow: P6.P_2<*>,
    private val contextRef: Ref.ObjectRef<Any?>,
    private val activity: ReaderActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Same as PageItemCollector, but for a P6.P_2 flow and with 2 as last argument.
        val collector = ReaderFlowCollector(scope, contextRef, activity, 2)
        flow.collect(collector)
    }
}
