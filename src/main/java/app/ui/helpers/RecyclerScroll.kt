package app.ui.helpers

import androidx.recyclerview.widget.RecyclerView

/** Brings the list back to its first row, as the up buttons do. */
fun RecyclerView.scrollToTop() = scrollToPosition(0)
