package app.ui.delegates2

import android.text.style.ClickableSpan
import android.view.View
import app.ui.presenter.MediaViewCallbacks
import ru.zenvavo.ui.preview.person.Person

/**
 * A link in a row's text that hands its [target] to the info tab's [callback], chosen by [kind]:
 * 2 is a person's name in a people row (PersonsBinder), which opens that person.
 */
class CallbackClickSpan(
    private val callback: MediaViewCallbacks,
    private val kind: Int,
    private val target: Any?
) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (kind) {
            2 -> callback.onPersonSelected(target as Person)
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
