/*
 * Routes a view click to one of three ReaderActivity actions, chosen by the type code fixed at
 * construction.
 */
package app.ui.reader

import android.view.View
import app.listing2.Identifiable
import ru.zenvavo.ui.reader.ReaderActivity

class CallbackClickListener(
    private val callback: Identifiable,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Types 0 and 1 pick their own actions and every other value closes the reader flow; a
        // callback that is not a ReaderActivity makes the cast throw.
        when (type) {
            0 -> (callback as ReaderActivity).finishWithAuthResult()
            1 -> (callback as ReaderActivity).openPreviousChapter()
            else -> (callback as ReaderActivity).closeReaderFlow()
        }
    }

}
