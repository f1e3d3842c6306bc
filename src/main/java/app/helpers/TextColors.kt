package app.helpers

import android.widget.TextView
import app.reader.branches.TouchColorListener

/** Gives [textView] the colour [normal], turning to [pressed] while it is touched. */
fun bindTextColors(textView: TextView, normal: Int, pressed: Int) {
    textView.setTextColor(normal)
    textView.setOnTouchListener(TouchColorListener(textView, pressed, textView, normal))
}
