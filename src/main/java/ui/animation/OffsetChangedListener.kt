package ui.animation

/** Told the app bar's vertical offset as it scrolls (app.comment.AppBarOffsetListener; written from that caller). */
fun interface OffsetChangedListener {
    fun onOffsetChanged(verticalOffset: Int)
}
