package bookreader

import handlers.OnBackPressedHandler
import reader.BaseReaderActivity
import reader.CloseEvent

/** The book reader's back handling ([kind] 0): back asks the reader to close, through its events. */
class ReaderEventHandler(private val activity: BaseReaderActivity, private val kind: Int) : OnBackPressedHandler() {
    override fun handleOnBackPressed() {
        if (kind == 0) activity.viewModel.events.trySend(CloseEvent)
    }
}
