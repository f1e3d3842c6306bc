package app.ui.actions2

import android.text.Editable
import android.text.TextWatcher
import ru.zenvavo.ui.widgets.NonScrollingTextView

/** Passes the text changes of [view] on to its onTextChanged and onPostTextChanged callbacks. */
class WatcherImpl(private val view: NonScrollingTextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        view.onTextChanged?.invoke()
    }

    override fun afterTextChanged(s: Editable?) {
        view.onPostTextChanged?.invoke()
    }
}
