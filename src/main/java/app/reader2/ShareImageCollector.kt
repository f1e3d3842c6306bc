/*
 * Collects the Q6.q_2 flow in the caller's scope through a ReaderActionCollector built with the
 * activity and 2.
 */
package app.reader2

import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.ui.reader.ReaderActivity

class ShareImageCollector(
    private val flow: Q6.q_2<*>,
    private val activity: ReaderActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val collector = ReaderActionCollector(scope, activity, 2)
        flow.collect(collector)
    }
}
