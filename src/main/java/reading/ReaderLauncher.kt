package reading

import app.reader.intent.ReaderIntentBuilder

/** A screen that opens a title in the reader from its reader's intent (the reader itself: ReaderActivity.openReader). */
interface ReaderLauncher {
    fun openReader(session: ReaderIntentBuilder)
}
