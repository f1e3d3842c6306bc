package messages

import android.content.Context
import android.view.View
import app.events.UiEvent
import com.google.android.material.snackbar.Snackbar

/** A short message for the reader to show over its content. */
class ShowMessageEvent(val message: String) : UiEvent

/** Shows [event]'s message as a snackbar over [view], raised by [offset] pixels, in [themeWrapper]'s theme. */
fun showMessage(view: View, event: ShowMessageEvent, offset: Float, themeWrapper: Context) {
    Snackbar.make(themeWrapper, view, event.message, Snackbar.LENGTH_SHORT).apply {
        this.view.translationY = -offset
    }.show()
}
