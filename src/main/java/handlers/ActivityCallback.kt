package handlers

import app.reader.intent.ReaderIntentBuilder
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * The reader's deferred actions, by [kind]: 5, the age warning accepted, hands [value], the reader's intent of
 * the title to open, back to the reader's caller (ReaderActivity.openReader). Written from its calls.
 */
class ActivityCallback(private val activity: ReaderActivity, private val kind: Int, private val value: Any?) : Runnable {
    override fun run() {
        when (kind) {
            5 -> activity.finishWithReaderIntent(value as ReaderIntentBuilder)
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
