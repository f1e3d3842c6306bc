package app.reader2

import app.media.util.MediaUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.Toast
import ru.zenvavo.ui.reader.ReaderActivity

/** Each value the reader's view model sends, by [mode]: 0 its messages (a Toast), shown over the reader; mode 1 (ReaderAlternateCollector's, which nothing starts) no caller tells. */
internal class ReaderEventCollector(
    private val scope: CoroutineScope,
    private val activity: ReaderActivity,
    private val mode: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> MediaUtils.showToast(activity, value as Toast)
            else -> throw IllegalStateException("mode $mode")
        }
    }
}
