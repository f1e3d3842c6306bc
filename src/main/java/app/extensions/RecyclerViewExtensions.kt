package app.extensions

import androidx.recyclerview.widget.RecyclerView

/** Jumps the list back to its first item. */
fun RecyclerView.scrollTop() {
    scrollToPosition(0)
}

/** True when the list cannot scroll further up, i.e. its first item is fully shown. */
fun RecyclerView.isAtTop(): Boolean = !canScrollVertically(-1)
