package app.extensions

import androidx.recyclerview.widget.RecyclerView

/** Jumps the list back to its first item. */
fun RecyclerView.scrollTop() {
    scrollToPosition(0)
}
